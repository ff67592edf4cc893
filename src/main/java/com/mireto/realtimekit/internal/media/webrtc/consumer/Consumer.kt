/*
 * Consumer wraps one received media track and tracks its paused and closed state, sending
 * lifecycle events to collectors of observer as SfuEmitData. The constructor checks the options it
 * needs. It then starts a coroutine in the given scope that turns the track's end into a
 * TrackEnded event. pause and resume switch the track's enabled flag and emit Pause or Resume.
 * close works only once: it stops the track unless reuseTrack is set, then emits Close. After
 * close, getStats throws, and pause and resume are ignored.
 */
package com.mireto.realtimekit.internal.media.webrtc.consumer

import com.mireto.realtimekit.internal.media.HandlerInterface
import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.observability.IRtkLogger
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.MediaStreamTrackKind
import com.shepeliev.webrtckmp.RtcStatsReport
import com.shepeliev.webrtckmp.onEnded
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class Consumer {
    private var _closed: Boolean = false
    internal val id: ConsumerId
    internal val localId: String
    internal val track: MediaStreamTrack
    private var _paused: Boolean
    internal val appData: Map<String, Any?>?
    private val logger: IRtkLogger
    internal val handler: HandlerInterface
    /**
     * Built with no replay and no buffer, so emit suspends until every current subscriber takes
     * the event, and events sent while no one collects are lost.
     */
    internal val observer: MutableSharedFlow<SfuEmitData> = MutableSharedFlow()
    internal val producerId: ProducerId

    internal val ssrc: Long?

    internal var peerId: String
        private set
    internal var transportId: String
        private set

    // When true, the track is left running on close
    private val reuseTrack: Boolean


    internal val closed: Boolean
        get() = _closed

    internal val paused: Boolean
        get() = _paused

    internal val kind: MediaStreamTrackKind

    constructor(
        options: ConsumerOptions,
        coroutineScope: CoroutineScope,
        logger: IRtkLogger,
    ) {
        this.logger = logger
        // A null id or track throws IllegalArgumentException here, so a built Consumer always
        // holds both.
        id = options.id ?: throw IllegalArgumentException("ConsumerOptions.id must not be null")
        localId = options.localId

        this.track =
            options.track ?: throw IllegalArgumentException("ConsumerOptions.track must not be null")

        kind = track.kind
        // A null paused becomes false; the track's enabled flag is not set here, so a consumer
        // created paused keeps whatever enabled state its track had.
        _paused = options.paused ?: false

        appData = options.appData
        handler = options.handler
        producerId = options.producerId
        ssrc = options.ssrc

        peerId = options.producingPeerId
        transportId = options.producingTransportId

        reuseTrack = options.reuseTrack ?: false

        // This job is not cancelled by close; it runs until the scope is cancelled or the onEnded
        // flow completes, so TrackEnded can still be emitted after Close.
        coroutineScope.launch {
            handleTrack()
        }
    }

    /**
     * Receiver stats are looked up in the handler by localId, not by the server-side id.
     */
    internal suspend fun getStats(): RtcStatsReport {
        return if (!closed) {
            handler.getReceiverStats(localId)
        } else {
            throw IllegalStateException("Consumer closed")
        }
    }

    /**
     * A second call returns at once, with no log and no second Close event.
     */
    internal suspend fun close(reason: String) {
        if (closed) {
            return
        }

        logger.info("Consumer closed", mapOf("reason" to reason))

        // Set before the track is stopped and Close is emitted, so pause, resume and getStats
        // already see the consumer as closed while emit suspends.
        _closed = true


        if(!reuseTrack) {
            destroyTrack()
        }

        observer.emit(SfuEmitData(SfuMediaEvents.Close(reason)))
    }


    /**
     * The log line comes before the closed check, so it appears even for ignored calls; there is
     * no check for an already paused state, so each call emits Pause again.
     */
    internal suspend fun pause() {
        logger.info("Consumer paused", mapOf("consumerId" to id.value))

        if (closed) {
            logger.info("Consumer pause ignored because it is closed", mapOf("consumerId" to id.value))
            return
        }

        _paused = true
        track.enabled = false
        observer.emit(SfuEmitData(SfuMediaEvents.Pause))
    }

    internal suspend fun resume() {
        logger.info("Consumer resumed", mapOf("consumerId" to id.value))

        if (closed) {
            logger.info("Consumer resume ignored because it is closed", mapOf("consumerId" to id.value))
            return
        }

        _paused = false
        track.enabled = true
        observer.emit(SfuEmitData(SfuMediaEvents.Resume))
    }

    private suspend fun handleTrack() {
        track.onEnded.collect {
            logger.info("Consumer track ended", mapOf("consumerId" to id.value))
            observer.emit(SfuEmitData(SfuMediaEvents.TrackEnded))
        }
    }

    /**
     * An exception from stop is logged and not rethrown, so close still goes on to emit Close.
     */
    private fun destroyTrack() {
        try {
            track.stop()
        } catch (error: Exception) {
            logger.error("Failed to stop consumer track", mapOf("consumerId" to id.value), error)
        }
    }


    override fun toString(): String {
        return "Consumer(id='$id', " +
                "localId='$localId', " +
                "producerId='$producerId', " +
                "closed=$closed, " +
                "_handler=$handler, " +
                "track=$track, " +
                "_reuseTrack=$reuseTrack, " +
                "paused=$paused, " +
                "peerId='$peerId', " +
                "transportId='$transportId', " +
                "appData=$appData, " +
                "kind=$kind, " +
                "ssrc=$ssrc, " +
                "observer=$observer)"
    }
}
