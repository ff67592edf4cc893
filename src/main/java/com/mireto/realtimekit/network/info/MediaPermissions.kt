/*
 * Combines a participant's video, audio and screenshare rights, built from the preset, and derives
 * from them whether video and audio may be published.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.media.MediaPermission
import com.mireto.realtimekit.network.models.ParticipantPreset

class MediaPermissions(
    val video: VideoPermissions,
    val audioPermission: MediaPermission,
    val screenshare: MediaPermission
) {
    /**
     * Computed once at construction. It is true only when the permission is exactly ALLOWED, so
     * any other MediaPermission value gives false.
     */
    val canPublishVideo: Boolean = video.permission == MediaPermission.ALLOWED
    val canPublishAudio: Boolean = audioPermission == MediaPermission.ALLOWED

    companion object {
        /**
         * MediaPermission.valueOf throws IllegalArgumentException when the preset string doesn't
         * exactly match a constant name, including case. An unknown audio or screenshare value
         * therefore makes fromPreset throw.
         */
        internal fun fromPreset(participantPreset: ParticipantPreset): MediaPermissions =
            MediaPermissions(
                video = VideoPermissions.getVideoPermissionsFrom(participantPreset),
                audioPermission = MediaPermission.valueOf(participantPreset.permissions.media.audio.canProduce),
                screenshare = MediaPermission.valueOf(participantPreset.permissions.media.screenshare.canProduce),
            )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaPermissions) return false

        if (video != other.video) return false
        if (audioPermission != other.audioPermission) return false
        if (screenshare != other.screenshare) return false

        return true
    }

    override fun hashCode(): Int {
        var result = video.hashCode()
        result = 31 * result + audioPermission.hashCode()
        result = 31 * result + screenshare.hashCode()
        return result
    }

    override fun toString(): String =
        "MediaPermissions(video=$video, audioPermission=$audioPermission, screenshare=$screenshare)"
}
