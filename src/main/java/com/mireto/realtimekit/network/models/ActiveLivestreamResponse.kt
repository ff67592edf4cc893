/*
 * Serializable response body that wraps livestream details in its data field.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class ActiveLivestreamResponse(
    val data: LivestreamData
)
