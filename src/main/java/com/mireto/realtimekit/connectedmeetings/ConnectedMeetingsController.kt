package com.mireto.realtimekit.connectedmeetings

import socket.room.ConnectedMeetingDump
import socket.room.ConnectedMeetingPeer

/**
 * Null id or title becomes an empty string, so the domain model never holds null there.
 */
fun ConnectedMeetingDump.toDomain(): RtkConnectedMeeting {
  return RtkConnectedMeeting(
    id = id ?: "",
    title = title ?: "",
    participants = participants.map { participant -> participant.toDomain() })
}

/**
 * Every missing peer field becomes an empty string rather than null.
 */
fun ConnectedMeetingPeer.toDomain(): RtkConnectedMeetingParticipant {
  return RtkConnectedMeetingParticipant(
    meetingParticipantId = id ?: "",
    customParticipantId = custom_participant_id ?: "",
    presetId = preset_id ?: "",
    name = display_name ?: "",
    picture = display_picture_url ?: "")
}
