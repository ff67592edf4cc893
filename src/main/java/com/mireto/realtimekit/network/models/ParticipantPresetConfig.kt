/*
 * Holds a preset's view type, media settings, video stream limits and screen-share count, decoded
 * from snake-case JSON keys.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing livestream_viewer_qualities key yields an empty list, and max_video_streams decodes as
 * an object into streamsConfig.
 */
@Serializable
data class ParticipantPresetConfig(
    @SerialName("view_type")
    val viewType: String,
    internal val media: MediaConfig,
    @SerialName("max_video_streams")
    val streamsConfig: VideoStreamConfig,
    @SerialName("max_screenshare_count")
    val maxScreenShareCount: Int,
    @SerialName("livestream_viewer_qualities")
    val livestreamViewerQualities: List<Int> = emptyList()
)
