/*
 * Serializable error payload that pairs a numeric code with its message text.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(val code: Int, val message: String)
