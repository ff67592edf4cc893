package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.internal.media.webrtc.SfuConnectionState
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.device.Direction
import com.mireto.realtimekit.internal.media.webrtc.device.MediaDevice
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.internal.media.webrtc.transport.TransportOptions
import com.mireto.realtimekit.meta.MediaConnectionState
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.meta.TransportState
import com.mireto.realtimekit.meta.TransportType
import com.mireto.realtimekit.network.models.IceServerData
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import com.mireto.realtimekit.utils.Trace
import com.shepeliev.webrtckmp.IceServer
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.serialization.json.Json
import media.edge.ConsumerToggleRequest
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.LinkedBlockingQueue
import kotlin.random.Random

internal class RtkSfuClient(
    private val timerProvider: ITimerProvider,
    private val socketHandler: SFUSocketHandler,
    private val sfuRemoteLeaderboardCache: ISfuRemoteLeaderboardCache,
    private val internalScope: InternalScope,
    private val mediaDeviceController: MediaDeviceController,
    private val stageStatusProvider: IStageStatusProvider,
    private val jsonParser: Json,
    private val callStatsClient: CallStats,
    private val meta: IRtkMeta,
    private val platformUtilsProvider: IRtkPlatformUtilsProvider
) : IRtkSfu, MediaConnectionStateProvider {

    private val logTag = "[LegacySFU]"

    private val activeMedia = CopyOnWriteArraySet<MediaType>()
    /**
     * With parallelism 1, coroutines on defScope never run at the same time.
     */
    private val stateDispatcher = Dispatchers.Default.limitedParallelism(1)
    private val defScope = internalScope + stateDispatcher

    // TODO: Abstract this out and add a locks API
    private val stateLocks =
        Array(MediaType.values().size) { StateLock(false, 60_000, platformUtilsProvider) }

    private var _mediaConnectionState = MediaConnectionState()

    override fun getMediaConnectionState() = _mediaConnectionState

    override var onTransportConnectionStateChanged:
            ((TransportType, MediaConnectionState.TransportConnectionState) -> Unit)? =
        null

    private var _device: MediaDevice? = null
    private var _recvTransport: Transport? = null
    private var _sendTransport: Transport? = null

    private var _connectionState: SfuConnectionState = SfuConnectionState.Connecting

    private val connectionQueue = LinkedBlockingQueue<Any>()
    private val DEFAULT_RELIABLE_TIMEOUT = 5_000L

    /**
     * The 5_000 ms timeout watch starts as soon as the client is built.
     */
    init {
        defScope.launch { listenForTransportConnectingTimeout() }
    }

    private suspend fun listenForTransportConnectingTimeout() {
        timerProvider.listenForTimeout(DEFAULT_RELIABLE_TIMEOUT) {
            sfuSocketIsReconnecting(RtpTransceiverDirection.SendRecv, false)
        }
    }

    private fun updateTransportState(
        transportDirection: RtpTransceiverDirection,
        hiveConnectionState: SfuConnectionState,
        transportIsReconnecting: Boolean = false
    ) {
        // Only SendOnly and RecvOnly map to a transport, so any other direction, such as SendRecv,
        // returns here and changes nothing.
        val transportType =
            if (transportDirection == RtpTransceiverDirection.SendOnly) TransportType.PRODUCING
            else if (transportDirection == RtpTransceiverDirection.RecvOnly)
                TransportType.CONSUMING
            else return
        val oldMediaConnectionState = getMediaConnectionState()
        val oldTransportState =
            when (transportType) {
                TransportType.CONSUMING -> oldMediaConnectionState.consuming
                TransportType.PRODUCING -> oldMediaConnectionState.producing
            }
        // reconnected turns true only on the step from RECONNECTING to Connected, and false on any
        // other step into Connected. For example, RECONNECTING then Connected gives true, and a
        // later Connected from CONNECTED gives false. States other than Connected keep the old
        // flag.
        val newReconnected =
            if (hiveConnectionState == SfuConnectionState.Connected)
                (oldTransportState.state == TransportState.RECONNECTING)
            else oldTransportState.reconnected

        // A reconnecting flag wins over the hive state, so a Connected hive state can still be
        // reported as RECONNECTING.
        val newTransportConnectionState =
            MediaConnectionState.TransportConnectionState(
                state =
                    if (transportIsReconnecting) TransportState.RECONNECTING
                    else hiveConnectionState.toTransportState(),
                newReconnected
            )

        // The whole state is rebuilt with only one side replaced, and the other side is carried
        // over unchanged.
        val mediaConnectionState =
            when (transportType) {
                TransportType.CONSUMING ->
                    MediaConnectionState(
                        consuming = newTransportConnectionState,
                        producing = oldMediaConnectionState.producing
                    )
                TransportType.PRODUCING ->
                    MediaConnectionState(
                        consuming = oldMediaConnectionState.consuming,
                        producing = newTransportConnectionState
                    )
            }
        // The state is replaced before the listener runs, so a listener reading
        // getMediaConnectionState sees the new value.
        _mediaConnectionState = mediaConnectionState
        onTransportConnectionStateChanged?.invoke(transportType, newTransportConnectionState)
    }

    override suspend fun createWebRtcTransport(
        direction: Direction,
        iceServers: List<IceServerData>
    ) {
        val directionStr = if (direction == Direction.SEND) "SEND" else "RECV"
        val traceMethodNameV3 = "createWebRtcTransport.$directionStr"
        // The random cookie pairs this begin with the end in finally, which also runs on the early
        // return.
        val traceCookie = Random.nextInt()
        Trace.beginAsyncSection(traceMethodNameV3, traceCookie)
        try {
            // Only a connected transport stops creation, so an existing but unconnected one is
            // replaced by a new one.
            val transportAlreadyConnected =
                when (direction) {
                    Direction.RECV -> _recvTransport?.isCurrentlyConnected ?: false
                    Direction.SEND -> _sendTransport?.isCurrentlyConnected ?: false
                }
            if (transportAlreadyConnected)
                return // avoid creating extra transports

            // Entries with a null or blank username are dropped. The rest must carry a credential,
            // or the non-null assertion throws and the catch below logs it.
            val servers =
                iceServers
                    .filter { !it.username.isNullOrBlank() }
                    .map { IceServer(listOf(it.url), it.username!!, it.credential!!) }
            val options = TransportOptions(iceServers = servers)

            val transport: Transport =
                when (direction) {
                    // _device must be set first. If it is null, the exception is logged and
                    // neither transport field changes.
                    Direction.RECV -> _device!!.createRecvTransport(options)
                    Direction.SEND -> _device!!.createSendTransport(options)
                }
            transport.init()

            // handleTransport runs before connect(), so whatever it sets up is in place once
            // connecting starts.
            handleTransport(transport, direction == Direction.RECV)
            transport.connect()

            // The field and call stats are set only after connect() returns without throwing.
            when (direction) {
                Direction.RECV -> {
                    callStatsClient.registerConsumingTransport(transport)
                    _recvTransport = transport
                }
                Direction.SEND -> {
                    callStatsClient.registerProducingTransport(transport)
                    _sendTransport = transport
                }
            }

            val tag = "$logTag: ${direction.name} transport created with ID = ${transport.id}"
            RtkLogger.debug(tag)
        } catch (ex: Exception) {
            val tag = "$logTag: Error on creating ${direction.name.lowercase()} transport"
            RtkLogger.error(tag, ex)
        } finally {
            Trace.endAsyncSection(traceMethodNameV3, traceCookie)
        }
    }

    override fun toggleConsumer(consumer: Consumer, mute: Boolean) {
        val operation = if (mute) "Pause" else "Resume"

        val dispatcher = platformUtilsProvider.platformUtils

        val tag = "${logTag}::toggleConsumer::$operation::${consumer.id}"
        RtkLogger.info(tag)
        // This catch covers only building the request and launching, not failures inside the
        // socket call.
        try {
            val request = ConsumerToggleRequest(consumer.id.value, mute)
            defScope.launch { socketHandler.toggleConsumer(request) }
        } catch (ex: Exception) {
            val tag = "$logTag: Error on toggling consumer ${consumer.id} (mute=$mute)"
            RtkLogger.error(tag, ex)
        }

        defScope.launch {
            if (mute) consumer.pause() else consumer.resume()
        }

        // Update meta on the main thread.
        dispatcher.runOnMainThread {
            // A muted or PLAIN consumer passes its producer id; a resumed non-plain consumer
            // passes "-".
            val consuming =
                if (mute || consumer.type == ConsumerType.PLAIN) consumer.producerId.value else "-"
            updateParticipantsOnConsumerToggle(consuming, mute, consumer.kind)
            updatePeersViaLeaderboard()
            meta.toggleStageManagerPeerTrackState(consumer)
            // Each mute takes one from the consumer count and each resume adds one.
            stageStatusProvider.updateConsumerCount(if (mute) -1 else 1)

            RtkLogger.info("Updated meta and notified participant updates")
        }
    }

    companion object {

        /**
         * Every state except Connected, including Connecting, maps to DISCONNECTED.
         */
        internal fun SfuConnectionState.toTransportState(): TransportState =
            when (this) {
                SfuConnectionState.Connected -> TransportState.CONNECTED
                else -> TransportState.DISCONNECTED
            }
    }
}
