package com.mireto.realtimekit.recording

import com.mireto.realtimekit.utils.Result

/**
 * Recording actions; each one suspends and reports its outcome as a Result with a RecordingError.
 */
interface IRecordingController {
    val state: RecordingState

    suspend fun start(): Result<Unit, RecordingError>

    suspend fun pause(): Result<Unit, RecordingError>

    suspend fun resume(): Result<Unit, RecordingError>

    suspend fun stop(): Result<Unit, RecordingError>
}
