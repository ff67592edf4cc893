/*
 * Abstract contract for a media handler that owns one PeerConnection and negotiates each change
 * through offers. Methods that alter the session return a GenericHandlerResult: its offer goes to
 * the remote side and its callback takes the answer. Sender and receiver objects are kept in the
 * two maps, keyed by SDP mid, and UnifiedPlan looks them up by localId in those maps.
 */
package com.mireto.realtimekit.internal.media

import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.PeerConnection
import com.shepeliev.webrtckmp.RtcStatsReport
import com.shepeliev.webrtckmp.RtpReceiver
import com.shepeliev.webrtckmp.RtpTransceiver

internal abstract class HandlerInterface {
    // Maps an SDP MID to the relevant RtpTransceiver or RtpReceiver
    internal val mapMidTransceiver: MutableMap<String, RtpTransceiver> = mutableMapOf()
    internal val mapMidReceiver: MutableMap<String, RtpReceiver> = mutableMapOf()

    internal abstract fun getName(): String
    internal abstract val pc: PeerConnection

    /**
     * In UnifiedPlan, init must come before the other calls, because it creates pc and fixes the
     * direction that they check.
     */
    internal abstract suspend fun init(options: HandlerRunOptions)
    internal abstract suspend fun send(options: HandlerSendOptions): HandlerSendResult
    internal abstract suspend fun pauseReceiving(localId: String): GenericHandlerResult
    internal abstract suspend fun resumeReceiving(localId: String): GenericHandlerResult
    internal abstract suspend fun stopReceiving(localId: String): GenericHandlerResult
    internal abstract suspend fun stopSending(localId: String): GenericHandlerResult
    internal abstract suspend fun deactivateSender(localId: String)
    internal abstract suspend fun replaceTrack(localId: String, track: MediaStreamTrack?)
    internal abstract suspend fun setMaxSpatialLayer(localId: String, spatialLayer: Long)
    internal abstract suspend fun setRtpEncodingParameters(localId: String, params: Any)
    internal abstract suspend fun getTransportStats(): RtcStatsReport?
    internal abstract suspend fun getSenderStats(localId: String): RtcStatsReport
    internal abstract suspend fun getReceiverStats(localId: String): RtcStatsReport
    internal abstract suspend fun connect(): GenericHandlerResult
    internal abstract fun close()
}
