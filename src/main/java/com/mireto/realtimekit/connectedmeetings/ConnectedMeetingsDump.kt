package com.mireto.realtimekit.connectedmeetings

/** Connected-meetings snapshot: the parent meeting and its connected meetings. */
data class ConnectedMeetingsDump(
  val parentMeeting: RtkConnectedMeeting?,
  val meetings: List<RtkConnectedMeeting>,
)
