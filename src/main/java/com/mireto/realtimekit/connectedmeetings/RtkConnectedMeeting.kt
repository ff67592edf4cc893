/*
 * Immutable value holding one connected meeting's id, title and participant list, compared by all
 * three fields.
 */
package com.mireto.realtimekit.connectedmeetings

data class RtkConnectedMeeting(
    val id: String,
    val title: String,
    val participants: List<RtkConnectedMeetingParticipant>
)
