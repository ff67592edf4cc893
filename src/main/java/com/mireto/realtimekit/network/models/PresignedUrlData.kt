/*
 * Serializable pair of required locations read from snake_case keys, so decoding fails if either
 * is missing.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrlData (
    @SerialName("put_location")
    val putLocation: String,
    @SerialName("get_location")
    val getLocation: String
)
