package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import com.shepeliev.webrtckmp.AudioTrack
import com.shepeliev.webrtckmp.SessionDescription
import com.shepeliev.webrtckmp.VideoTrack
import media.Target
import media.edge.ProducerCloseRequest

class RtkSfuClient(
    internal val rtkParticipants: RtkParticipants,
    private val socketHandler: SFUSocketHandler,
    internal val callStatsClient: CallStats,
    internal val participantController: ParticipantController,
    internal val logTag: String,
) : IRtkSfu, MediaConnectionStateProvider {

    private var _sendTransport: Transport? = null
    internal var _recvTransport: Transport? = null

    /**
     * Forwarded events act only on non-audio consumers: a screen-share consumer ends the share,
     * and any other marks the camera muted. Other events act only on video tracks and resume the
     * share or the camera. Audio consumers change nothing in either case.
     */
    private fun toggleConsumerCallback(consumer: Consumer, isForwardedEvent: Boolean, source: String) {
        val consumerPeerId = consumer.peerId
        val peer = rtkParticipants.joined.find { it.id == consumerPeerId }
        // A consumer whose peer is not joined is logged and dropped with no state change.
        if (peer == null) {
            RtkLogger.warn("${logTag}::toggleConsumer::${source}::No participant found for consumer id ${consumer.id}")
            return
        }
        val isAudio = consumer.track is AudioTrack
        val isVideo = consumer.track is VideoTrack

        if (isForwardedEvent) {
            if (!isAudio) {
                if (consumer.appData?.get("screenShare") == true) {
                    val peer2 = rtkParticipants.joined.find { it.id == peer.id } ?: return
                    participantController.onPeerScreenSharedEnded(peer2)
                } else {
                    participantController.onParticipantVideoMuted(peer)
                }

            }
        } else if (isVideo) {
            if (consumer.appData?.get("screenShare") == true) {
                RtkLogger.info("${logTag}::toggleConsumer::Resume::screenShare")
                val peer2 = rtkParticipants.joined.find { it.id == peer.id } ?: return
                // The track is set before the start callback so listeners already see it on the
                // peer.
                peer2._screenShareTrack = consumer.track as VideoTrack
                participantController.onPeerScreenShareStarted(peer2)
            } else {
                RtkLogger.info("${logTag}::toggleConsumer::Resume::camTrack")
                participantController.onParticipantVideoUnmuted(peer, consumer.track as VideoTrack)
            }
        }
    }

    override suspend fun destroyTransports() {
        stopShareScreen("transport closed")
        _sendTransport?.let {
            RtkLogger.info("$logTag: closing send transport")
            it.close()
        }
        _recvTransport?.let {
            RtkLogger.info("$logTag: closing receive transport")
            it.close()
        }
        _sendTransport = null
        _recvTransport = null
        callStatsClient.stopPingStats()
        callStatsClient.clearTransports()
    }

    /**
     * Sends a "close" signal via the socket to the SFU in order to gracefully shut down the producer
     * on the SFU side. Notifies the SFU about the locally closed producer and awaits the response.
     *
     * The response contains an SDP answer, which is aligned with the offer and passed to [cb].
     *
     * @param producer The [Producer] instance representing the local producer to be closed.
     */
    private suspend fun handleProducerClose(producer: Producer, offer: SessionDescription, cb: suspend (sessionDescription: SessionDescription) -> Any?) {
        // Any failure, including a missing response or an unknown answer type, is caught and
        // logged, so cb runs only once a complete answer has been built.
        try {
            val sdp = media.SessionDescription(
                Target.PUBLISHER,
                offer.type.toString().lowercase(),
                offer.sdp
            )

            val closeRequest = ProducerCloseRequest(
                producer.id.value,
                sdp
            )

            val response = socketHandler.closeProducer(closeRequest)

            // A null response throws here and is caught below; a null description returns early,
            // and in both cases cb is never called.
            val remoteSessionDescription = response!!.description
            if (remoteSessionDescription == null) {
                RtkLogger.error("$logTag: Producer close error: SessionDescription from socket is null")
                return
            }

            // Modify the SDP before it goes further
            val modifiedSdp = alignExtMapValuesWithOffer(offer.sdp, remoteSessionDescription.sdp)

            val modifiedSessionDescription = SessionDescription(
                stringToSessionDescriptionType(remoteSessionDescription.type)!!,
                modifiedSdp
            )

            cb(modifiedSessionDescription)
        } catch (e: Exception) {
            RtkLogger.error("$logTag: Producer close error", e)
        }
    }

}
