package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.network.models.IceServerData
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import com.mireto.realtimekit.utils.Trace
import com.shepeliev.webrtckmp.SessionDescription
import kotlin.random.Random
import kotlin.time.Duration.Companion.seconds
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import media.RenegotiateRequest
import media.Target

internal class RtkSfuClient(
    private var sfuServerUrl: String,
    private var sessionId: String,
    private val activeParticipantProvider: ActiveParticipantProvider,
    private val enableOpusDtx: Boolean,
    private val eventEmitter: EventEmitter,
    private val audioConfig: AudioConfig,
    private val showLogs: Boolean,
    private val customHuddleConsumerSession: SignalingTransportSession?,
    private val frameTransformerBuilder: SenderSideFrameTransformerBuilder?,
    // ice servers fetched ahead of time, consumed once in setupTransports()
    private val preFetchedIceServers: List<IceServerData>,
) : IRtkSfu, MediaConnectionStateProvider {
    // HANDLERS
    private lateinit var socketHandler: SFUSocketHandler
    private lateinit var callStatsClient: CallStats
    private lateinit var apiClient: IApiClient

    private val preFetchedIceConsumed = atomic(false)

    override suspend fun setupTransports(iceServers: List<IceServerData>?) {
        // Explicit servers win. The prefetched list is used at most once, and only if non-empty,
        // since compareAndSet lets just the first caller claim it; later calls fetch fresh
        // servers.
        val iceServersData = iceServers
            ?: preFetchedIceServers.takeIf { it.isNotEmpty() && preFetchedIceConsumed.compareAndSet(false, true) }
            ?: apiClient.getICEServers().iceServers

        // The random id pairs this begin with its matching end.
        val traceId = Random.nextInt()
        Trace.beginAsyncSection("setupTransports", traceId)
        // coroutineScope returns only when both setups finish. If one throws, the other is
        // cancelled and the trace end and ping stats below are skipped.
        coroutineScope {
            launch { runFirstTransportSetup(iceServersData) }
            launch { runSecondTransportSetup(iceServersData) }
        }
        Trace.endAsyncSection("setupTransports", traceId)
        callStatsClient.startPingStats(7.seconds)
    }

    /**
     * Applies the server's offer, then sends the resulting local description back as a subscriber
     * renegotiation. A null serverId goes out as an empty peer id.
     */
    private suspend fun negotiate(transport: Transport, offer: SessionDescription): SessionDescription {
        val localDesc = transport.setRemoteOffer(offer)
        val desc = with(localDesc) {
            media.SessionDescription(
                target = Target.SUBSCRIBER,
                type = type.toString().lowercase(), // [offer|answer]
                sdp = sdp,
            )
        }
        val request = RenegotiateRequest(
            sdp = desc,
            peerId = transport.serverId.orEmpty(),
        )
        socketHandler.renegotiateSessionDescription(request)
        return localDesc
    }
}
