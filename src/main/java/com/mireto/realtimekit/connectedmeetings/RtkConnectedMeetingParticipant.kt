/*
 * Immutable value for one connected-meeting participant: its ids, preset id, display name and
 * picture URL.
 */
package com.mireto.realtimekit.connectedmeetings

data class RtkConnectedMeetingParticipant(
    val id: String,
    val customParticipantId: String,
    val presetId: String,
    val displayName: String,
    val displayPictureUrl: String
)
