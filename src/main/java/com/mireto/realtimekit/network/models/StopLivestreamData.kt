/*
 * Holds an optional message; a missing JSON key leaves it null.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class StopLivestreamData(
    val message: String? = null,
)
