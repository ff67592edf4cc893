package com.mireto.realtimekit.connectedmeetings

/** Connected-meetings snapshot: the parent meeting and its connected meetings. */
internal data class ConnectedMeetingsDump(
  val parentMeeting: RtkConnectedMeeting?,
  val meetings: List<RtkConnectedMeeting>,
)
