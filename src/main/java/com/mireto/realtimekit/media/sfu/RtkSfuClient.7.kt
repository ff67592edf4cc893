package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import com.mireto.realtimekit.utils.SynchronizedMap
import com.shepeliev.webrtckmp.MediaStreamTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import media.edge.ProducerToggleRequest

public class RtkSfuClient : IRtkSfu, MediaConnectionStateProvider {
    private var _sendTransport: Transport? = null
    private val _producers = SynchronizedMap<ProducerType, Producer>()
    internal val logTag: String
    private val serialScope: CoroutineScope
    private val socketHandler: SFUSocketHandler
    override fun removeProducer(type: ProducerType, stopTracks: Boolean?) {
        RtkLogger.info("$logTag::removeProducer::$type::stopTrack? $stopTracks")
        // removeProducer is not a suspend function, so it blocks here to take the map lock.
        // Removing under the lock means only one caller gets the producer; a second call finds
        // nothing and only logs.
        val producer = runBlocking {
            _producers.withLock { remove(type) }
        } ?: run {
            RtkLogger.info("$logTag: Producer type = $type not found")
            return
        }
        // The track is stopped only for true; null and false leave it running so it can be shared
        // again.
        if (stopTracks == true) producer.track.stop()

        // Stopping is launched on serialScope and not awaited, so this returns before the producer
        // is stopped.
        serialScope.launch { producer.stopProducer() }
    }

    override suspend fun resetLocalProducers() {
        _producers.withLock { clear() }
        // With no send transport, clearing the map is the whole reset.
        val transport = _sendTransport ?: return
        transport.closeProducersLocally("local producer reset for same-peer reconnect")
    }

    override suspend fun resetVideoProducers(
        videoTrack: MediaStreamTrack?,
        screenShareTrack: MediaStreamTrack?
    ) {
        RtkLogger.info("$logTag::resetVideoProducers::")
        videoTrack?.let {
            // The track is kept alive so the same track can be shared again right away. The old
            // producer's stop may still be pending.
            removeProducer(type = ProducerType.CAM, stopTracks = false)
            shareCam(videoTrack)
        }
        screenShareTrack?.let {
            removeProducer(type = ProducerType.SCREENSHARE_VIDEO, stopTracks = false)
            // Only the video is shared again; any screen-share audio producer is left as it is.
            shareScreen(videoTrack = screenShareTrack, audioTrack = null)
        }
    }

    private suspend fun toggleProducer(type: ProducerType, pause: Boolean) {
        RtkLogger.info("$logTag::toggleProducer::$type::pause=$pause")
        val action = if (pause) "pause" else "resume"
        val producer = _producers.withLock { get(type) } ?: run {
            RtkLogger.info("$logTag: $action: could not find ${type.name} producer")
            return
        }

        // Asking for the state the producer is already in changes nothing and sends no socket
        // request.
        if (!pause) {
            if (!producer.paused) {
                RtkLogger.info("$logTag: $action: ${type.name} producer already resumed")
                return
            }
            producer.resume()
            if (type == ProducerType.MIC) getAudioActivityReporter()?.start()
        } else {
            if (producer.paused) {
                RtkLogger.info("$logTag: $action: ${type.name} producer already paused")
                return
            }
            producer.pause()
            if (type == ProducerType.MIC) getAudioActivityReporter()?.stop()
        }
        // The server is told only after the local pause or resume is done.
        socketHandler.toggleProducer(ProducerToggleRequest(producer.id, pause))
    }

    /**
     * Pauses camera producer.
     */
    override suspend fun pauseCam() = toggleProducer(ProducerType.CAM, true)



    /**
     * Resumes camera producer.
     */
    override suspend fun resumeCam() = toggleProducer(ProducerType.CAM, false)



    /**
     * Pauses microphone producer.
     */
    override suspend fun pauseMic() = toggleProducer(ProducerType.MIC, true)



    /**
     * Resumes microphone producer.
     */
    override suspend fun resumeMic() = toggleProducer(ProducerType.MIC, false)


    /**
     * Closes and removes the camera producer.
     *
     * @see replaceTrack
     */
    override fun disableCam() {
        RtkLogger.info("$logTag::disableCam::")
        // Null leaves the camera track running.
        removeProducer(ProducerType.CAM, null)
    }




    /**
     * Closes and removes the microphone producer.
     *
     * @see replaceTrack
     */
    override fun disableMic() {
        RtkLogger.info("$logTag::disableMic::")
        removeProducer(ProducerType.MIC, null)
    }




    /**
     * Closes and removes screen sharing producers (video and audio).
     */

    override fun disableScreenShare() {
        RtkLogger.info("$logTag::disableScreenShare::")
        removeProducer(type = ProducerType.SCREENSHARE_VIDEO, null)
        // Each removal is separate; a missing audio producer is only logged.
        removeProducer(type = ProducerType.SCREENSHARE_AUDIO, null)
    }



    /**
     * Sets the provided track on the producer of the given type.
     *
     * @see disableCam
     * @see disableMic
     * @see disableScreenShare
     */

    override suspend fun replaceTrack(type: ProducerType, track: MediaStreamTrack) {
        RtkLogger.info("$logTag::replaceTrack::$track")
        val producer = _producers.withLock { get(type) } ?: run {
            RtkLogger.info("$logTag: ReplaceTrack: Producer type = $type not found")
            return
        }
        producer.replaceTrack(track)
        RtkLogger.info("$logTag: Track replaced with id = ${track.id} on producer $type")
    }


}
