/*
 * Describes what a participant may do in private chat, taken from the private section of the
 * preset's chat permissions.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.network.models.ParticipantPreset
import com.mireto.realtimekit.network.models.PrivateChatPreset

data class PrivateChatPermissions(
    val canSend: Boolean,
    val canSendText: Boolean,
    val canSendFiles: Boolean,
    val canReceiveMessages: Boolean
) {
    /**
     * Maps the preset's text and files flags to canSendText and canSendFiles, and canReceive to
     * canReceiveMessages.
     */
    constructor(preset : PrivateChatPreset) : this(
        preset.canSend,
        preset.text,
        preset.files,
        preset.canReceive
    )

    companion object {
        internal fun fromPreset(participantPreset: ParticipantPreset): PrivateChatPermissions {
            return PrivateChatPermissions(participantPreset.permissions.chat.`private`)
        }
    }
}
