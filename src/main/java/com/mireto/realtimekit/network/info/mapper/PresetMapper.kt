/*
 * Turns a participant preset into a MiscellaneousPermissions value by reading its permission and
 * config fields and parsing string fields into enums. getMiscellaneousPermissions is the only
 * public entry point, and it calls the private parsers. Each parser turns unrecognised text into a
 * fallback (NOT_ALLOWED, NONE or null) instead of throwing. Stage access comes from the explicit
 * stageAccess string when it parses. Otherwise it is derived from the video, audio and screenshare
 * produce permissions.
 */
package com.mireto.realtimekit.network.info.mapper

import com.mireto.realtimekit.media.MediaPermission
import com.mireto.realtimekit.network.info.MiscellaneousPermissions
import com.mireto.realtimekit.network.info.RecorderType
import com.mireto.realtimekit.network.models.ParticipantMediaPreset
import com.mireto.realtimekit.network.models.ParticipantPreset

internal class PresetMapper(private val preset: ParticipantPreset) {

    fun getMiscellaneousPermissions(): MiscellaneousPermissions {
        val hasStagePermission = preset.permissions.stageEnabled == true
        // A null stageEnabled counts as false, so stage is then supported only for the WEBINAR or
        // LIVESTREAM view types.
        val isStageSupported: Boolean =
            hasStagePermission ||
            preset.config.viewType == "WEBINAR" ||
            preset.config.viewType == "LIVESTREAM"

        val rtkStageAccess = if (preset.permissions.stageAccess != null) {
            getStageAccessFromString(preset.permissions.stageAccess)
        } else {
            null
        }

        // A null, blank or unknown stageAccess falls back to media. For example, with stageAccess
        // "foo", video CAN_REQUEST and audio NOT_ALLOWED, the result is CAN_REQUEST.
        val stageAccess = rtkStageAccess ?: evaluateStageAccessUsingMediaPermissions(preset.permissions.media)

        // Arguments are positional, so their order must match the MiscellaneousPermissions
        // constructor. A null isRecorder or canSpotlight becomes false.
        return MiscellaneousPermissions(
            preset.permissions.canEditDisplayName,
            preset.permissions.hiddenParticipant,
            preset.permissions.isRecorder ?: false,
            getRecorderType(preset.permissions.recorderType),
            preset.permissions.canSpotlight ?: false,
            isStageSupported,
            stageAccess,
            preset.permissions.transcriptionEnabled
        )
    }

    /**
        * Derives stage access from the video, audio and screenshare produce permissions:
        * ALLOWED if any of them is ALLOWED, otherwise CAN_REQUEST if any of them is
        * CAN_REQUEST, otherwise NOT_ALLOWED.
        */

    private fun evaluateStageAccessUsingMediaPermissions(mediaPermissions: ParticipantMediaPreset): MediaPermission {
        val videoP = getRtkMediaPermission(mediaPermissions.video.canProduce)
        val audioP = getRtkMediaPermission(mediaPermissions.audio.canProduce)
        val screenshareP = getRtkMediaPermission(mediaPermissions.screenshare.canProduce)

        return when {
            listOf(videoP, audioP, screenshareP).contains(MediaPermission.ALLOWED) -> MediaPermission.ALLOWED
            listOf(videoP, audioP, screenshareP).contains(MediaPermission.CAN_REQUEST) -> MediaPermission.CAN_REQUEST
            else -> MediaPermission.NOT_ALLOWED
        }
    }

    private fun getRtkMediaPermission(mediaPermissionString: String): MediaPermission {
        return try {
            // valueOf needs the exact constant name, so lower-case "allowed" yields NOT_ALLOWED.
            MediaPermission.valueOf(mediaPermissionString)
        } catch (ex: Exception) {
            MediaPermission.NOT_ALLOWED
        }
    }

    private fun getStageAccessFromString(stageAccessString: String): MediaPermission? {
        // Returns null rather than a default so the caller can fall back to media permissions.
        return if (stageAccessString.isBlank()) null else
            try {
                MediaPermission.valueOf(stageAccessString)
            } catch (ex: Exception) {
                null
            }
    }

    private fun getRecorderType(recorderTypeString: String): RecorderType {
        return try {
            // Unrecognised recorder type text maps to RecorderType.NONE.
            RecorderType.valueOf(recorderTypeString)
        } catch (ex: Exception) {
            RecorderType.NONE
        }
    }
}
