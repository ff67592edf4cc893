/*
 * Groups miscellaneous participant flags (display-name editing, hidden or recorder status,
 * spotlight, stage access, transcription), built from a ParticipantPreset by delegating to
 * PresetMapper.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.media.MediaPermission
import com.mireto.realtimekit.network.info.mapper.PresetMapper
import com.mireto.realtimekit.network.models.ParticipantPreset

data class MiscellaneousPermissions(
    val canEditDisplayName: Boolean,
    val isHiddenParticipant: Boolean,
    val isRecorder: Boolean,
    val recorderType: RecorderType,
    val canSpotLight: Boolean,
    val stageEnabled: Boolean,
    val stageAccess: MediaPermission,
    val transcriptionEnabled: Boolean
) {
    companion object {
        /**
         * Every value comes from PresetMapper's reading of the preset; this class only carries the
         * result.
         */
        fun fromPreset(preset: ParticipantPreset): MiscellaneousPermissions {
            return PresetMapper(preset).getMiscellaneousPermissions()
        }
    }
}
