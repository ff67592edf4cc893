package com.mireto.realtimekit.ui.screens.breakoutrooms

import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingParticipant

/**
 * Data class representing a candidate participant for assignment.
 *
 * @property participant The participant that can be assigned.
 * @property otherRoomTitle Title of another room, or null.
 */
data class AssignableCandidate(
    val participant: RtkConnectedMeetingParticipant,
    val otherRoomTitle: String?
)
