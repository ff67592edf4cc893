/*
 * Holds a participant's chat rights as four flags built from a participant preset. Equality covers
 * all four flags, so two instances with the same flags compare equal and hash alike.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.network.models.ParticipantPreset

class ChatPermissions(
    val canSend: Boolean,
    val canSendText: Boolean,
    val canSendFiles: Boolean,
    val canPinMessage: Boolean,
) {
    companion object {
        /**
         * Send, text and file rights come from the preset's public chat permissions. The pin right
         * comes from the general pinParticipant flag, the same flag HostPermissions reads for
         * canPinParticipant.
         */
        internal fun fromPreset(participantPreset: ParticipantPreset): ChatPermissions =
            ChatPermissions(
                canSend = participantPreset.permissions.chat.public.canSend,
                canSendText = participantPreset.permissions.chat.public.text,
                canSendFiles = participantPreset.permissions.chat.public.files,
                canPinMessage = participantPreset.permissions.pinParticipant,
            )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatPermissions) return false

        if (canSend != other.canSend) return false
        if (canSendText != other.canSendText) return false
        if (canSendFiles != other.canSendFiles) return false
        if (canPinMessage != other.canPinMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the four flags in declaration order with the multiplier 31, using the same
        // fields that equals compares.
        var result = canSend.hashCode()
        result = 31 * result + canSendText.hashCode()
        result = 31 * result + canSendFiles.hashCode()
        result = 31 * result + canPinMessage.hashCode()
        return result
    }

    override fun toString(): String =
        "ChatPermissions(canSend=$canSend, canSendText=$canSendText, canSendFiles=$canSendFiles, canPinMessage=$canPinMessage)"
}
