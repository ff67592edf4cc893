/*
 * Wraps StopLivestreamData under the key data; a missing key leaves null.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class StopLivestreamResponse(
    val data: StopLivestreamData? = null,
)
