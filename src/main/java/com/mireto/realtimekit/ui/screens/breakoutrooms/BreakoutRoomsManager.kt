package com.mireto.realtimekit.ui.screens.breakoutrooms

import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingParticipant

/**
 * Returns a stable identifier for this participant, preferring the customer-provided
 * customParticipantId and falling back to the participant's assigned ID.
 */
internal fun RtkConnectedMeetingParticipant.identifier(): String =
        stableParticipantIdentifier(customParticipantId = customParticipantId, participantId = id)

/**
 * Computes a stable identifier for a participant.
 *
 * Prefers customParticipantId (the Customer provided ID) over participantId. Blanks are treated as
 * null to ensure proper fallback.
 */
internal fun stableParticipantIdentifier(
        customParticipantId: String?,
        participantId: String
): String {
    // Whitespace-only IDs count as absent: a customParticipantId of only spaces falls back to
    // participantId, so the identifier is never blank unless participantId is.
    val customId = customParticipantId?.takeIf { it.isNotBlank() }
    return customId ?: participantId
}
