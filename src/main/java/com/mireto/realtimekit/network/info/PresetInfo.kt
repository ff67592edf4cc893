/*
 * Aggregates a participant preset into one view: name, waiting-room type, grid layout for mobile
 * streams, the full permission set and the UI design token.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.network.models.ParticipantPreset
import com.mireto.realtimekit.network.models.ParticipantPresetConfig
import com.mireto.realtimekit.network.models.WaitingRoomType

data class PresetInfo(
    internal val config: ParticipantPresetConfig,
    val name: String,
    val waitingRoomType: WaitingRoomType,
    val gridInfo: GridInfo,
    val permissions: SelfPermissions,
    val ui: RtkDesignToken
) {
    companion object {
        internal fun fromPreset(participantPreset: ParticipantPreset): PresetInfo {
            val permissions = SelfPermissions.fromPreset(participantPreset)
            // WaitingRoomType.valueOf throws IllegalArgumentException if the preset's
            // waitingRoomType string matches no constant name exactly, so an unknown value fails
            // the whole build.
            return PresetInfo(
                participantPreset.config,
                participantPreset.name,
                WaitingRoomType.valueOf(participantPreset.permissions.waitingRoomType),
                GridInfo(participantPreset.config.streamsConfig.mobile),
                permissions,
                RtkDesignToken.fromPreset(participantPreset)
            )
        }
    }
}
