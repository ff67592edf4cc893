/*
 * Wraps one local media track that is sent through a handler under localId, and reports its
 * lifecycle as SfuEmitData events on the observer flow. Close, closeLocally and replaceTrack take
 * a shared mutex and read an atomic closed flag that is set only once, so after the first close,
 * later closes do nothing and replacements fail. Pause and resume disable the track, detach it
 * from the sender, or both, depending on the options, and replaceTrack keeps to that paused state.
 * A coroutine watches the current track for its end and emits TrackEnded unless the producer has
 * closed or the track has since been swapped.
 */
package com.mireto.realtimekit.internal.media.webrtc.producer

import com.mireto.realtimekit.internal.media.HandlerInterface
import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents
import com.mireto.realtimekit.observability.IRtkLogger
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.MediaStreamTrackKind
import com.shepeliev.webrtckmp.MediaStreamTrackState
import com.shepeliev.webrtckmp.RtcStatsReport
import com.shepeliev.webrtckmp.RtpEncodingParameters
import com.shepeliev.webrtckmp.onEnded
import com.shepeliev.webrtckmp.readyState
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

public class Producer internal constructor(
    options: InternalProducerOptions,
    private val coroutineScope: CoroutineScope,
    private val logger: IRtkLogger,
) {

    internal val id: ProducerId = options.id
    internal val localId: String = options.localId

    /**
     * Flipped to true only by compareAndSet in close or closeLocally and never reset, so at most
     * one of them does the closing work.
     */
    private val closedState = atomic(false)
    internal val closed: Boolean get() = closedState.value

    private var _track: MediaStreamTrack = options.track
    internal val track: MediaStreamTrack get() = _track
    /**
     * Only close, closeLocally and replaceTrack take this lock; pause, resume, setMaxSpatialLayer
     * and the getters run without it.
     */
    private val lifecycleMutex = Mutex()

    internal val kind: MediaStreamTrackKind = track.kind

    /**
     * Starts paused only when disableTrackOnPause is set and the given track is already disabled;
     * with that option off, a disabled track still starts unpaused.
     */
    private var _paused: Boolean = options.disableTrackOnPause && !track.enabled
    internal val paused: Boolean get() = _paused

    /**
     * Stays null until the first setMaxSpatialLayer call whose handler call returns; a throwing
     * handler call leaves the old value.
     */
    internal var maxSpatialLayer: Long? = null
        private set

    internal val appData: Map<String, Any?> = options.appData
    internal val handler: HandlerInterface = options.handler
    /**
     * Built with no replay or buffer, so emit suspends until every current subscriber takes the
     * event, and events sent while nobody is subscribed are lost.
     */
    internal val observer: MutableSharedFlow<SfuEmitData> = MutableSharedFlow()
    private val stopTracks: Boolean = options.stopTracks
    private val disableTrackOnPause: Boolean = options.disableTrackOnPause
    private val zeroRtpOnPause: Boolean = options.zeroRtpOnPause

    private var trackObserverJob: Job? = null

    init {
        startTrackObserver()
    }

    internal suspend fun getStats(): RtcStatsReport {
        check(!closed) { "Producer closed" }
        return handler.getSenderStats(localId)
    }

    internal suspend fun close(reason: String) {
        lifecycleMutex.withLock {
            // A second close returns here, so the track is not stopped twice and no second Close
            // event is sent.
            if (!closedState.compareAndSet(expect = false, update = true)) return

            logger.info("Producer closed", mapOf("reason" to reason))
            trackObserverJob?.cancel()
            trackObserverJob = null
            destroyTrack()

            // The sender is already gone in these cases, so stopSending is skipped
            if (reason == "transport closed" || reason == "disconnection cleanup") {
                // NonCancellable lets the Close event go out even when the calling coroutine is
                // being cancelled.
                withContext(NonCancellable) {
                    observer.emit(SfuEmitData(SfuMediaEvents.Close(reason)))
                }
                return
            }

            // A failure from stopSending is held so that the Close event is still emitted, with a
            // null result, before the error is rethrown.
            var pendingError: Exception? = null
            val handlerResult = try {
                handler.stopSending(localId)
            } catch (e: Exception) {
                pendingError = e
                null
            }
            withContext(NonCancellable) {
                observer.emit(SfuEmitData(SfuMediaEvents.Close(reason, handlerResult)))
            }

            pendingError?.let { throw it }
        }
    }

    /**
     * Unlike close, this leaves the track running and does not call stopSending; the Close event
     * carries no handler result.
     */
    internal suspend fun closeLocally(reason: String) {
        lifecycleMutex.withLock {
            if (closedState.compareAndSet(expect = false, update = true)) {
                logger.info("Producer closed locally", mapOf("reason" to reason))
                trackObserverJob?.cancel()
                trackObserverJob = null
                withContext(NonCancellable) {
                    observer.emit(SfuEmitData(SfuMediaEvents.Close(reason)))
                }
            }
        }
    }

    internal suspend fun pause() {
        logger.info("Producer paused", mapOf("producerId" to id.toString()))
        if (closed) {
            logger.info("Producer pause ignored because it is closed", mapOf("producerId" to id.toString()))
            return
        }
        // With both options set, pause disables the track and also detaches it from the sender by
        // replacing it with null.
        _paused = true
        if (disableTrackOnPause) {
            track.enabled = false
        }
        if (zeroRtpOnPause) {
            handler.replaceTrack(localId, null)
        }
        observer.emit(SfuEmitData(SfuMediaEvents.Pause))
    }

    internal suspend fun resume() {
        logger.info("Producer resumed", mapOf("producerId" to id.toString()))
        if (closed) {
            logger.info("Producer resume ignored because it is closed", mapOf("producerId" to id.toString()))
            return
        }
        _paused = false
        if (disableTrackOnPause) {
            track.enabled = true
        }
        if (zeroRtpOnPause) {
            handler.replaceTrack(localId, track)
        }
        observer.emit(SfuEmitData(SfuMediaEvents.Resume))
    }

    internal suspend fun replaceTrack(newTrack: MediaStreamTrack?) {
        lifecycleMutex.withLock {
            logger.info("Producer replacing track", mapOf("trackId" to (newTrack?.id ?: "")))
            // A replacement offered after close is stopped when stopTracks is set and then
            // rejected with IllegalStateException.
            if (closed) {
                if (newTrack != null && stopTracks) {
                    try {
                        newTrack.stop()
                    } catch (error: Exception) {
                        logger.error("Failed to stop replacement track", error)
                    }
                }
                error("Producer closed")
            }
            // A null track passes this check and the equality test, then fails the requireNotNull
            // below with IllegalArgumentException.
            check(newTrack == null || newTrack.readyState !is MediaStreamTrackState.Ended) { "Track ended" }
            if (newTrack == track) {
                logger.info("Producer track replacement ignored because it is unchanged")
                return
            }

            requireNotNull(newTrack) { "replaceTrack: newTrack must not be null" }
            // While paused with zero RTP the sender stays detached; resume attaches the new track
            if (!zeroRtpOnPause || !paused) {
                handler.replaceTrack(localId, newTrack)
            }
            // Stops the old track while _track still points to it; swapping the order would stop
            // the new track instead.
            destroyTrack()
            _track = requireNotNull(newTrack) { "replaceTrack: newTrack must not be null" }
            if (disableTrackOnPause) {
                // Keeps the new track's enabled flag in step with the paused state it inherits.
                track.enabled = !paused
            }
            // Cancels the watcher on the old track and starts one on the new track.
            startTrackObserver()
        }
    }

    internal suspend fun setMaxSpatialLayer(spatialLayer: Long) {
        if (closed) error("closed")
        if (kind != MediaStreamTrackKind.Video) throw UnsupportedOperationException("Not a Video Producer")
        // Repeating the current layer skips the handler call entirely.
        if (spatialLayer == maxSpatialLayer) return

        handler.setMaxSpatialLayer(localId, spatialLayer)
        maxSpatialLayer = spatialLayer
    }

    internal suspend fun setRtpEncodingParameters(params: RtpEncodingParameters) {
        check(!closed) { "Producer closed" }
        handler.setRtpEncodingParameters(localId, params)
    }

    private fun startTrackObserver() {
        trackObserverJob?.cancel()
        // The captured track is compared by identity after it ends, so the end of a track that has
        // already been replaced is not reported.
        val observedTrack = track
        trackObserverJob = coroutineScope.launch {
            observedTrack.onEnded.first()
            if (!closed && observedTrack === track) {
                logger.info("Producer track ended", mapOf("producerId" to id.toString()))
                observer.emit(SfuEmitData(SfuMediaEvents.TrackEnded))
            }
        }
    }

    /**
     * Failures are only logged, so close and replaceTrack carry on after a track that cannot be
     * stopped.
     */
    private fun destroyTrack() {
        try {
            if (stopTracks) {
                track.stop()
            }
        } catch (error: Exception) {
            logger.error("Failed to stop producer track", mapOf("producerId" to id.toString()), error)
        }
    }

    override fun toString(): String {
        return "Producer(id='$id', localId='$localId', closed=$closed, handler=$handler, track=$track, " +
            "kind=$kind, paused=$paused, maxSpatialLayer=$maxSpatialLayer, stopTracks=$stopTracks, " +
            "disableTrackOnPause=$disableTrackOnPause, zeroRtpOnPause=$zeroRtpOnPause, " +
            "appData=$appData, observer=$observer)"
    }
}
