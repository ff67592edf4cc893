/*
 * Tracks a recording's lifecycle state and drives it through start, pause, resume and stop calls
 * to an API client, with a permission flag gating every call. Each command checks the current
 * state and fetches the active recording's info when none is cached. It then moves to a
 * transitional state, calls the client and settles on a final state; a failure restores an earlier
 * state and clears the cached info. Peer-join, peer-leave and pause callbacks set the state
 * directly from outside signals. Every state change goes through updateState, which notifies
 * listeners only on a real change, and init must be called to run the subclass's setupEvents.
 */
package com.mireto.realtimekit.recording

import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.network.info.RecordingInfo
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.utils.Result
import kotlinx.coroutines.CoroutineScope

abstract class RecordingController internal constructor(
    private val apiClient: IApiClient,
    private val canRecord: Boolean,
    protected val scope: CoroutineScope
) : EventEmitter<RtkRecordingEventListener>(), IRecordingController {

    /**
     * Cached info for the current recording; null means unknown, so pause, resume and stop fetch
     * it from the client before use.
     */
    private var recordingInfo: RecordingInfo? = null
    private var recordingState = RecordingState.IDLE

    override val state get() = recordingState

    fun init() {
        setupEvents()
    }

    override suspend fun start(): Result<Unit, RecordingError> {
        RtkLogger.info("RealtimeKitRecording::start::")
        if (!canRecord) {
            RtkLogger.debug("RealtimeKitRecording::start::not_permitted")
            return Result.Failure(RecordingError.PermissionDenied)
        }
        return try {
            // On success start leaves the state at STARTING; nothing in start sets RECORDING,
            // which onRecordingPeerJoined or resume do.
            updateState(RecordingState.STARTING)
            recordingInfo = apiClient.startRecording()
            Result.Success(Unit)
        } catch (e: Exception) {
            RtkLogger.error("RecordingController::start", e)
            recordingInfo = null
            updateState(RecordingState.IDLE)
            Result.Failure(RecordingError.OperationFailed("Recording start exception."))
        }
    }

    override suspend fun pause(): Result<Unit, RecordingError> {
        RtkLogger.info("RealtimeKitRecording::pause::")
        if (!canRecord) {
            RtkLogger.debug("RealtimeKitRecording::pause::not_permitted")
            return Result.Failure(RecordingError.PermissionDenied)
        }
        // Pause is allowed only from RECORDING; from PAUSED or STARTING, for example, it returns
        // RecordingNotFound without any client call.
        if (this.recordingState != RecordingState.RECORDING) {
            RtkLogger.debug("RealtimeKitRecording::pause::not_recording")
            return Result.Failure(RecordingError.RecordingNotFound)
        }
        return try {
            val recordingInfo: RecordingInfo = this.recordingInfo ?: run {
                apiClient.getActiveRecording()
                    .also { this.recordingInfo = it }
            }
            // Checked again because the fetch above suspends, and a callback such as
            // onRecordingPeerLeft may have changed the state meanwhile.
            if (this.recordingState != RecordingState.RECORDING) {
                return Result.Failure(RecordingError.RecordingNotFound)
            }
            // Pause reuses STOPPING as its transitional state; a failure below returns it to
            // RECORDING.
            updateState(RecordingState.STOPPING)
            apiClient.pauseRecording(recordingInfo)
            updateState(RecordingState.PAUSED)
            Result.Success(Unit)
        } catch (e: Exception) {
            RtkLogger.error("RealtimeKitRecording::pause", e)
            recordingInfo = null
            updateState(RecordingState.RECORDING)
            Result.Failure(RecordingError.OperationFailed("Recording pause exception."))
        }
    }

    override suspend fun resume(): Result<Unit, RecordingError> {
        RtkLogger.info("RealtimeKitRecording::resume::")
        if (!canRecord) {
            RtkLogger.debug("RealtimeKitRecording::resume::not_permitted")
            return Result.Failure(RecordingError.PermissionDenied)
        }
        // Resume is accepted from IDLE as well as PAUSED, so with nothing cached it asks the
        // client for the active recording first.
        if (this.recordingState != RecordingState.IDLE &&
            this.recordingState != RecordingState.PAUSED
        ) {
            RtkLogger.debug("RealtimeKitRecording::resume::nothing to resume")
            return Result.Failure(RecordingError.RecordingNotFound)
        }
        return try {
            val recordingInfo: RecordingInfo = this.recordingInfo ?: run {
                apiClient.getActiveRecording()
                    .also { this.recordingInfo = it }
            }
            if (this.recordingState != RecordingState.IDLE &&
                this.recordingState != RecordingState.PAUSED
            ) {
                return Result.Failure(RecordingError.RecordingNotFound)
            }
            updateState(RecordingState.STARTING)
            apiClient.resumeRecording(recordingInfo)
            updateState(RecordingState.RECORDING)
            Result.Success(Unit)
        } catch (e: Exception) {
            RtkLogger.error("RealtimeKitRecording::resume", e)
            recordingInfo = null
            // A failed resume goes to IDLE even when it started from PAUSED.
            updateState(RecordingState.IDLE)
            Result.Failure(RecordingError.OperationFailed("Recording resume exception."))
        }
    }

    override suspend fun stop(): Result<Unit, RecordingError> {
        RtkLogger.info("RealtimeKitRecording::stop::")
        if (!canRecord) {
            RtkLogger.debug("RealtimeKitRecording::stop::not_permitted")
            return Result.Failure(RecordingError.PermissionDenied)
        }
        if (this.recordingState != RecordingState.RECORDING) {
            return Result.Failure(RecordingError.RecordingNotFound)
        }
        return try {
            val recordingInfo: RecordingInfo = this.recordingInfo ?: run {
                apiClient.getActiveRecording()
                    .also { this.recordingInfo = it }
            }
            if (this.recordingState != RecordingState.RECORDING) {
                return Result.Failure(RecordingError.RecordingNotFound)
            }
            updateState(RecordingState.STOPPING)
            apiClient.stopRecording(recordingInfo)
            // Cleared before switching to IDLE so that a later command fetches fresh info instead
            // of reusing the stopped recording's.
            this.recordingInfo = null
            updateState(RecordingState.IDLE)
            Result.Success(Unit)
        } catch (e: Exception) {
            RtkLogger.error("RealtimeKitRecording::stop", e)
            recordingInfo = null
            // A failed stop restores RECORDING and drops the cached info, so a retry refetches it.
            updateState(RecordingState.RECORDING)
            Result.Failure(RecordingError.OperationFailed("Recording stop exception."))
        }
    }

    private fun updateState(newState: RecordingState) {
        val oldState = recordingState
        // Same-state updates are ignored, so onRecordingPaused while already PAUSED emits no
        // event.
        if (oldState == newState) return
        recordingState = newState
        // Listeners get both states, for example STARTING then RECORDING when a recording peer
        // joins after start.
        emitEvent { it.onRecordingStateChanged(oldState, newState) }
    }

    internal fun onRecordingPeerJoined(recordingId: String? = null) {
        RtkLogger.debug("RealtimeKitRecording::onRecordingPeerJoined::")
        // A null id keeps any cached info and still marks the state RECORDING.
        recordingId?.let { id ->
            recordingInfo = RecordingInfo(id)
        }
        updateState(RecordingState.RECORDING)
    }

    internal fun onRecordingPeerLeft() {
        RtkLogger.debug("RealtimeKitRecording::onRecordingPeerLeft::")
        // Cleared so that the next command fetches the active recording again.
        recordingInfo = null
        updateState(RecordingState.IDLE)
    }

    internal fun onRecordingPaused() {
        RtkLogger.debug("RealtimeKitRecording::onRecordingPaused::")
        updateState(RecordingState.PAUSED)
    }

    /**
     * Subclass hook, run only through init, for wiring the callbacks above to event sources.
     */
    abstract fun setupEvents()
}
