/*
 * Declares the SFU media session contract and extends the mute, screen share and teardown
 * operations of IRtkSfuUtils. It exposes a shared flow of emitted SFU data and the socket handler.
 * It also gives read-only maps of local producers by ProducerType and remote consumers by
 * ConsumerId. Suspend methods set up transports; share, pause, resume or replace local tracks; and
 * create or close consumers. Reconnects are covered by the reuse checks and the reset methods.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.device.Direction
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.network.models.IceServerData
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import com.shepeliev.webrtckmp.AudioTrack
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.VideoTrack

import kotlinx.coroutines.flow.MutableSharedFlow

internal interface IRtkSfu : IRtkSfuUtils {
    val observerFlow: MutableSharedFlow<SfuEmitData>
    val sfuSocketHandler: SFUSocketHandler
    fun init()
    suspend fun handleNewConsumer(producers: List<ProducerState>)
    /**
     * iceServers defaults to null here, while createWebRtcTransport needs a non-null list for a
     * single direction.
     */
    suspend fun setupTransports(iceServers: List<IceServerData>? = null)
    suspend fun createWebRtcTransport(direction: Direction, iceServers: List<IceServerData>)
    suspend fun cleanupConsumers(peerId: String)
    @get:Throws(InterruptedException::class)
    val producers: Map<ProducerType, Producer>
    val consumers: Map<ConsumerId, Consumer>
    suspend fun shareCam(videoTrack: MediaStreamTrack?)
    suspend fun shareMic(audioTrack: MediaStreamTrack?)
    suspend fun shareScreen(videoTrack: MediaStreamTrack?, audioTrack: MediaStreamTrack?)
    suspend fun closeConsumer(consumerId: ConsumerId, force: Boolean? = null)
    suspend fun closeConsumers(consumerIds: List<ConsumerId>, force: Boolean? = null)
    /**
     * removeProducer and the disable methods are not suspending, so they can be called outside a
     * coroutine, unlike the share and pause methods.
     */
    fun removeProducer(type: ProducerType, stopTracks: Boolean?)
    suspend fun replaceTrack(type: ProducerType, track: MediaStreamTrack)
    suspend fun pauseCam()
    suspend fun pauseMic()
    suspend fun resumeCam()
    suspend fun resumeMic()
    fun getSelfTrack(): Pair<AudioTrack?, VideoTrack?>
    fun canReuseTransports(): Boolean
    suspend fun canReuseConsumers(rejoinedProducers: List<ProducerState>): Boolean
    suspend fun resetVideoProducers(videoTrack: MediaStreamTrack?, screenShareTrack: MediaStreamTrack?)
    suspend fun resetLocalProducers()
    fun disableScreenShare()
    fun disableMic()
    fun disableCam()
}
