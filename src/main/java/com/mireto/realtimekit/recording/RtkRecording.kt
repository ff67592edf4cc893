/*
 * Public recording API. Each start, stop, pause or resume call launches the matching suspend
 * operation of RecordingController on serialScope. It then passes the resulting RecordingError, or
 * null, to the caller's callback through clientResultScope. Calls return immediately without
 * waiting for the result.
 */
package com.mireto.realtimekit.recording

import com.mireto.realtimekit.events.PublicAPIEmitter
import com.mireto.realtimekit.utils.CoroutineUtils.dispatchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RtkRecording(
    internal val recordingController: RecordingController,
    private val serialScope: CoroutineScope
) : PublicAPIEmitter<RtkRecordingEventListener>() {

    override fun getEmitterSuperClass(): RecordingController = recordingController

    /**
     * A MainScope uses the main dispatcher, so work that dispatchResult launches here runs on the
     * main thread whatever thread ran the controller call.
     */
    private val clientResultScope = MainScope()

    /**
     * Reads the controller's state directly, without going through serialScope.
     */
    fun getRecordingState() = recordingController.state

    fun start(onResult: ((RecordingError?) -> Unit)) {
        serialScope.launch {
            val result = recordingController.start()
            clientResultScope.dispatchResult(result, onResult)
        }
    }

    fun stop(onResult: ((RecordingError?) -> Unit)) {
        serialScope.launch {
            val result = recordingController.stop()
            clientResultScope.dispatchResult(result, onResult)
        }
    }

    fun pause(onResult: ((RecordingError?) -> Unit)) {
        serialScope.launch {
            val result = recordingController.pause()
            clientResultScope.dispatchResult(result, onResult)
        }
    }

    fun resume(onResult: ((RecordingError?) -> Unit)) {
        serialScope.launch {
            val result = recordingController.resume()
            clientResultScope.dispatchResult(result, onResult)
        }
    }
}
