package com.mireto.realtimekit.observability

import kotlinx.serialization.Serializable

/**
 * Body of the log upload: the meeting metadata and one map per log entry (see RtkLog.asMap).
 */
@Serializable
internal class PostRtkLogs(
  val meta: MeetingMetaData,
  val logs: List<Map<String, String?>>,
  val sdkType: String,
)
