/*
 * Holds a participant's identity fields and its resolved PresetInfo, built from the user data
 * wrapper that the network models provide.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.network.models.UserDataWrapper

data class ParticipantInfo(
    val id: String,
    val name: String,
    val email: String?,
    val picture: String?,
    val loggedIn: Boolean,
    val customParticipantId: String,
    val organizationId: String,
    val scope: String?,
    val hiddenParticipant: Boolean,
    val isRecorder: Boolean,
    val presetInfo: PresetInfo
) {
    companion object {
        internal fun fromUserData(userData: UserDataWrapper) : ParticipantInfo {
            // requireNotNull throws IllegalArgumentException when the wrapper has no data; inside
            // with, preset and participant resolve against that data.
            return with (requireNotNull(userData.data)) {
                val presetInfo = PresetInfo.fromPreset(preset)
                // Email and scope are always null, and loggedIn, hiddenParticipant and isRecorder
                // are always false here; a null name becomes an empty string.
                return ParticipantInfo(
                    participant.id,
                    participant.name ?: "",
                    null,
                    userData.data.participant.picture,
                    false,
                    participant.customParticipantId,
                    participant.organizationId,
                    null,
                    false,
                    false,
                    presetInfo
                )
            }
        }
    }
}
