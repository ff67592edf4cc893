// Stand-in for libwebrtc (realtimekit.org.webrtc) Logging: the severities an injected logger is given.
package realtimekit.org.webrtc

object Logging {
    enum class Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }
}

interface Loggable {
    fun onLogMessage(message: String, severity: Logging.Severity, tag: String)
}
