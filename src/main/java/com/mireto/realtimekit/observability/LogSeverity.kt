/*
 * Four log levels, declared in rising severity from Debug to Error.
 */
package com.mireto.realtimekit.observability

enum class LogSeverity {
    Debug,
    Info,
    Warn,
    Error
}
