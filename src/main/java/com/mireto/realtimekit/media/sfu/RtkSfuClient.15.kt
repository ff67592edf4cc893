package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.CodecOptions
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerOptions
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.utils.DeadlockDetectingMutex
import com.shepeliev.webrtckmp.MediaStream
import com.shepeliev.webrtckmp.VideoTrack
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// This file shows part 15 of 16 of the class RtkSfuClient. This part holds the start of screen sharing:
// it takes the screen-share lock, checks and claims the start, creates a screen producer unless an open
// one already exists, and in every case runs a cleanup that resets the share state and releases the
// stream if that has not happened yet.
// Members used here, declared in other parts:
//   private suspend fun createProducer(producerType: ProducerType, producerOptions: ProducerOptions, function: () -> Unit): Producer?
//   private fun observeScreenShareTrackEnd(session: ScreenShareSession)
//   _producers, serialScope, logTag
//   class ScreenShareSession
class RtkSfuClient internal constructor(
    private val platformUtilsProvider: IRtkPlatformUtilsProvider,
    private val selfController: SelfController,
) : IRtkSfu, MediaConnectionStateProvider {

    private val screenShareMutex = DeadlockDetectingMutex()
    private val screenShareStartState = ScreenShareStartState()
    private var screenShareSession: ScreenShareSession? = null

    override suspend fun startShareScreen() {
        // The start is claimed only when no session exists, no init is running and begin() issues
        // a token; otherwise the call returns.
        val initToken = screenShareMutex.withLock {
            if (screenShareSession == null && !selfController.screenshareInitInProgress) {
                screenShareStartState.begin().takeIf { it != null }?.also {
                    selfController.screenshareInitInProgress = true
                }
            } else {
                null
            }
        } ?: return
        var acquiredStream: Pair<VideoTrack, MediaStream>? = null
        var streamReleaseHandled = false
        var session: ScreenShareSession? = null
        var producerAttempted = false
        var producerCreated = false
        try {
            // The stream is fetched outside the lock, so other calls may run meanwhile; the token
            // and session are checked again below.
            acquiredStream = platformUtilsProvider.mediaUtils.getScreenShareStream()
            screenShareMutex.withLock {
                val pair = acquiredStream
                if (pair == null) {
                    // A stale start reports no failure, since a newer start now owns the share
                    // state.
                    if (screenShareStartState.isCurrent(initToken)) {
                        selfController.emitEvent { it.onScreenShareStartFailed("cancelled by user") }
                    }
                    return
                }
                // A newer start or an existing session makes this stream surplus; it is released
                // here and marked so the cleanup does not release it twice.
                if (!screenShareStartState.isCurrent(initToken) || screenShareSession != null) {
                    platformUtilsProvider.mediaUtils.releaseScreenShareStream(pair.second)
                    streamReleaseHandled = true
                    return
                }
                val existingProducer = _producers.withLock { it[ProducerType.SCREENSHARE_VIDEO] }
                // An open producer already shares the screen, so the new stream is dropped and the
                // existing producer is kept.
                if (existingProducer != null && !existingProducer.closed) {
                    platformUtilsProvider.mediaUtils.releaseScreenShareStream(pair.second)
                    streamReleaseHandled = true
                    return
                }
                if (existingProducer != null) {
                    // A closed producer is dropped so the new one can take its place
                    _producers.withLock {
                        // The identity check removes the closed producer only if the map still
                        // holds that same instance.
                        if (it[ProducerType.SCREENSHARE_VIDEO] === existingProducer) {
                            it.remove(ProducerType.SCREENSHARE_VIDEO)
                        }
                    }
                }
                val activeSession = ScreenShareSession(pair.first, pair.second)
                session = activeSession
                screenShareSession = activeSession
                selfController.self._screenShareTrack = activeSession.track
                val producerOptions = ProducerOptions(
                    activeSession.track,
                    activeSession.stream,
                    null,
                    listOf(CodecOptions("VP8", null)),
                    false,
                    null,
                    null,
                    mapOf("screenShare" to true),
                )
                val onDisconnect: () -> Unit = {
                    serialScope.launch { onScreenShareDisconnected() }
                }
                RtkLogger.info("$logTag: creating screen producer")
                // Set before the call so that if createProducer throws, the cleanup removes and
                // closes whatever is registered under SCREENSHARE_VIDEO.
                producerAttempted = true
                val producer = createProducer(ProducerType.SCREENSHARE_VIDEO, producerOptions, onDisconnect)
                if (producer != null) {
                    producerCreated = true
                    observeScreenShareTrackEnd(activeSession)
                    RtkLogger.info("$logTag: Successfully created screen producer")
                } else {
                    RtkLogger.error("$logTag: Failed to create screen producer, cleaning up")
                    screenShareSession = null
                    selfController.self._screenShareTrack = null
                    // The finally releases the stream even if stopping the track throws.
                    try {
                        activeSession.track.stop()
                    } finally {
                        platformUtilsProvider.mediaUtils.releaseScreenShareStream(activeSession.stream)
                        streamReleaseHandled = true
                    }
                    selfController.emitEvent { it.onScreenShareStartFailed("producer creation failed") }
                }
            }
        } finally {
            // NonCancellable lets the cleanup take the lock and release media even when the caller
            // is cancelled mid-start.
            withContext(NonCancellable) {
                val cleanupSession = screenShareMutex.withLock {
                    selfController.screenshareInitInProgress = false
                    screenShareStartState.finish()
                    // Only a session whose producer was never created is undone, and only if it is
                    // still the current one, so a newer session is left alone.
                    session?.takeIf { !producerCreated }
                        ?.also { failedSession ->
                            if (screenShareSession === failedSession) {
                                screenShareSession = null
                                if (selfController.self._screenShareTrack === failedSession.track) {
                                    selfController.self._screenShareTrack = null
                                }
                            }
                        }
                }
                // On success the session, track and stream stay in use.
                if (producerCreated) return@withContext
                if (producerAttempted) {
                    _producers.withLock { it.remove(ProducerType.SCREENSHARE_VIDEO) }
                        ?.close("transport closed")
                }
                // With no session, cleanupSession is null, so only the acquired stream is
                // released.
                if (!streamReleaseHandled) {
                    try {
                        cleanupSession?.track?.stop()
                    } finally {
                        acquiredStream?.second?.let(platformUtilsProvider.mediaUtils::releaseScreenShareStream)
                    }
                }
            }
        }
    }
}
