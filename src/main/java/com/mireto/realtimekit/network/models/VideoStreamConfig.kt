/*
 * Holds one integer each for mobile and desktop; both are required when decoding.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class VideoStreamConfig(
    val mobile: Int,
    val desktop: Int
)
