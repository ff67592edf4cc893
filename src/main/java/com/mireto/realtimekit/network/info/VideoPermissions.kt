/*
 * Derives a participant's video publishing settings from a preset, checking and filling in
 * defaults for quality and frame rate.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.media.MediaPermission
import com.mireto.realtimekit.network.models.ParticipantPreset
import com.mireto.realtimekit.observability.RtkLogger

data class VideoPermissions(
    val permission: MediaPermission,
    val quality: String,
    val frameRate: Int,
    val simulcast: Boolean,
) {
    companion object {
        internal fun getVideoPermissionsFrom(participantPreset: ParticipantPreset): VideoPermissions {
            val videoConfig = participantPreset.config.media.video
            // Enum valueOf needs an exact constant name and throws IllegalArgumentException for
            // any other string.
            val videoPermission = MediaPermission.valueOf(participantPreset.permissions.media.video.canProduce)
            // Only an empty string falls back to "hd"; a blank string with spaces is kept as is.
            val videoQuality = videoConfig.quality.ifEmpty { "hd" }
            // Non-positive frame rates fall back to 30; valid ones are capped at 120
            val frameRate = videoConfig.frameRate?.takeIf { it > 0 }?.coerceAtMost(120) ?: 30.also {
                // The elvis branch, and so this warning, runs only when the frame rate is null or
                // not positive: 0 logs and gives 30, while 240 becomes 120 silently.
                RtkLogger.warn("getVideoPermissionsFrom: invalid frameRate=${videoConfig.frameRate}, falling back to $it")
            }
            val simulcast = videoConfig.simulcast

            return VideoPermissions(
                permission = videoPermission,
                quality = videoQuality,
                frameRate = frameRate,
                simulcast = simulcast
            )
        }
    }
}
