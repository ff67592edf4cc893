/*
 * Connects the socket service and reports failure as a value: any exception is logged and becomes
 * MeetingInitFailed, while null means success.
 */
package com.mireto.realtimekit.controllers

import androidx.tracing.Trace
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.observability.RtkLogger
import kotlin.random.Random

internal suspend fun Controller.connectSocket(): MeetingError.MeetingInitFailed? {
    // The random cookie pairs this begin with its matching end, which both the catch and success
    // paths call.
    val cookie = Random.nextInt()
    Trace.beginAsyncSection("sockratesSocketService.connect", cookie)
    try {
        sockratesSocketService.connect()
    } catch (e: Exception) {
        Trace.endAsyncSection("sockratesSocketService.connect", cookie)
        RtkLogger.error("Controller.init::socket connection failed", e)
        return MeetingError.MeetingInitFailed("Socket connection failed")
    }
    Trace.endAsyncSection("sockratesSocketService.connect", cookie)
    return null
}
