/*
 * Forwards WebRTC log messages to RtkLogger as "tag: message", choosing the level from the
 * severity. LS_NONE messages are dropped.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.observability.RtkLogger
import realtimekit.org.webrtc.Loggable
import realtimekit.org.webrtc.Logging

internal object WebRtcLogger: Loggable {
    override fun onLogMessage(
        message: String,
        severity: Logging.Severity,
        tag: String,
    ) {
        when (severity) {
            Logging.Severity.LS_ERROR -> RtkLogger.error("$tag: $message")
            Logging.Severity.LS_WARNING -> RtkLogger.warn("$tag: $message")
            Logging.Severity.LS_INFO -> RtkLogger.info("$tag: $message")
            // Verbose WebRTC output goes to debug, the lowest level used here.
            Logging.Severity.LS_VERBOSE -> RtkLogger.debug("$tag: $message")
            Logging.Severity.LS_NONE -> return
        }
    }
}
