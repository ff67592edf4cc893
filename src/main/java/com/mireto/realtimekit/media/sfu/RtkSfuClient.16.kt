package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.internal.media.sdp.SdpExt
import com.mireto.realtimekit.internal.media.sdp.SdpMid
import com.mireto.realtimekit.internal.media.sdp.SdpSession
import com.mireto.realtimekit.internal.media.webrtc.SfuConnectionState
import com.mireto.realtimekit.media.sfu.audio.activity.AudioActivityReporter
import com.mireto.realtimekit.media.sfu.audio.activity.DefaultAudioEnergyCalculator
import com.mireto.realtimekit.meta.IMetaController
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.meta.TransportState
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.platform.IRtkPlatformUtils
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import com.mireto.realtimekit.stage.StageStatus
import com.shepeliev.webrtckmp.MediaStream
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.VideoTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class RtkSfuClient(
    private val platformUtilsProvider: IRtkPlatformUtilsProvider,
    private val metaController: IMetaController,
    internal val selfController: SelfController,
    internal val callStatsClient: CallStats,
    private val serialScope: CoroutineScope,
) : IRtkSfu, MediaConnectionStateProvider {

    internal val logTag: String = "RtkSfuClient"

    private var localVideoTrack: VideoTrack? = null

    companion object {
        internal fun SfuConnectionState.toTransportState(): TransportState = when (this) {
            SfuConnectionState.New -> TransportState.NEW
            SfuConnectionState.Connecting -> TransportState.CONNECTING
            SfuConnectionState.Connected -> TransportState.CONNECTED
            SfuConnectionState.Failed -> TransportState.FAILED
            // Disconnected and Closed both report as DISCONNECTED, so callers cannot tell them
            // apart.
            SfuConnectionState.Disconnected, SfuConnectionState.Closed -> TransportState.DISCONNECTED
        }

        private fun createAudioActivityReporter(
            producerId: String,
            audioTrack: MediaStreamTrack,
            sfuSocketHandler: SFUSocketHandler,
            platformUtils: IRtkPlatformUtils,
            scope: CoroutineScope,
        ): AudioActivityReporter = AudioActivityReporter(
            producerId,
            sfuSocketHandler,
            DefaultAudioEnergyCalculator(),
            platformUtils.getAudioSamplesProvider(audioTrack),
            platformUtils.voiceActivityDetector,
            scope = scope,
        )
    }

    private data class ScreenShareSession(
        val track: VideoTrack,
        val stream: MediaStream,
    )

    private fun observeScreenShareTrackEnd(session: ScreenShareSession) {
        serialScope.launch {
            // This suspends until the track ends, then releases the stream on the serial scope, in
            // order with the other work there.
            session.track.onEnded.first()
            RtkLogger.info("$logTag::observeScreenShareTrackEnd::")
            session.stream.release()
        }
    }

    override suspend fun leaveCall() {
        RtkLogger.info("$logTag::leaveCall::")
        // Both mutes run before the transports are destroyed, and ping stats stop before the
        // disconnect event is sent.
        muteSelfAudio()
        muteSelfVideo()
        destroyTransports()
        callStatsClient.stopPingStats()
        callStatsClient.sendDisconnectEvent()
    }

    /**
     * Switches to the specified camera device.
     */
    override fun switchCamera(deviceId: String) {
        // A null or disabled local video track means the request is dropped, not queued.
        if (localVideoTrack?.enabled == true) {
            platformUtilsProvider.mediaUtils.switchCamera(deviceId)
        }
    }

    private fun canPublishAudio(): Boolean {
        // Before the room is joined this is always false, even when on stage.
        if (!selfController._roomJoined) return false
        val meetingType = metaController.getMeetingType()
        // On stage in a webinar or livestream, publishing is allowed whatever the permission flags
        // say.
        if ((meetingType == RtkMeetingType.WEBINAR || meetingType == RtkMeetingType.LIVESTREAM) && selfController.getSelfParticipant().stageStatus == StageStatus.ON_STAGE) {
            return true
        }
        return selfController.getSelfParticipant().permissions.media.canPublishAudio
    }

    private fun canPublishVideo(): Boolean {
        if (!selfController._roomJoined) return false
        val meetingType = metaController.getMeetingType()
        if ((meetingType == RtkMeetingType.WEBINAR || meetingType == RtkMeetingType.LIVESTREAM) && selfController.getSelfParticipant().stageStatus == StageStatus.ON_STAGE) {
            return true
        }
        return selfController.getSelfParticipant().permissions.media.canPublishVideo
    }

    /**
     * Aligns the extension values in the answer SDP with the values the offer SDP
     * uses for the same extension URI in the same media section.
     *
     * @param offerSdp Offer SDP
     * @param answerSdp Answer SDP
     * @return answer SDP with ext values aligned to offer
     */
    private fun alignExtMapValuesWithOffer(offerSdp: String, answerSdp: String): String {
        val offerSdpSession = SdpSession(offerSdp)
        val answerSdpSession = SdpSession(answerSdp)

        // Offer ext values per media section, keyed by mid and then by ext uri
        val offerExtMapValues = mutableMapOf<SdpMid, MutableMap<String, Number?>>()
        for (media in offerSdpSession.media) {
            val mid = media.mid ?: continue
            val uriToValue = mutableMapOf<String, Number?>()
            for (ext in media.ext) {
                uriToValue[ext.uri] = ext.value
            }
            // A media section is recorded only if it has at least one extension, so answer
            // sections whose offer section had none are left unchanged.
            if (uriToValue.isNotEmpty()) {
                offerExtMapValues[mid] = uriToValue
            }
        }

        // Replace the answer's ext values with the offer's ones for matching uris
        for (media in answerSdpSession.media) {
            val mid = media.mid ?: continue
            // Answer sections with no mid, or with no matching offer section, pass through as they
            // are.
            val mapValue = offerExtMapValues[mid] ?: continue
            if (media.ext.isNotEmpty()) {
                media.ext = media.ext.map { ext ->
                    val uri = ext.uri
                    // Extensions the offer section does not list keep the answer's own value, and
                    // the list keeps its order.
                    if (mapValue.containsKey(uri)) {
                        // Only the numeric id is taken from the offer; direction, encryptUri, uri
                        // and config stay as the answer had them. For example, if the offer's mid
                        // 0 maps some uri to 3 and the answer uses 5 for it, the answer's line
                        // becomes 3.
                        SdpExt(mapValue[uri]!!.toLong(), ext.direction, ext.encryptUri, uri, ext.config)
                    } else {
                        ext
                    }
                }.toMutableList()
            }
        }
        return answerSdpSession.write()
    }
}
