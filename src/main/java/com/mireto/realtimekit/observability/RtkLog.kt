package com.mireto.realtimekit.observability

/**
 * One queued log entry. logMap holds the extra attributes passed to the logger, if any.
 */
internal data class RtkLog(
  val logId: Int,
  val message: String,
  val timestamp: String,
  val logLevel: LogSeverity,
  val logMap: Map<String, String?>?,
) {
  /**
   * Flattens the entry for upload; the entry's own fields win over attributes with the same key.
   */
  fun asMap(): Map<String, String?> =
    (logMap ?: emptyMap()) + mapOf(
      "logId" to logId.toString(),
      "message" to message,
      "timestamp" to timestamp,
      "logLevel" to logLevel.name,
    )
}
