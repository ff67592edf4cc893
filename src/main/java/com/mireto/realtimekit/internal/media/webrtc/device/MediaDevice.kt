/*
 * Builds send-only and receive-only media transports on one shared coroutine scope and logger, and
 * turns a parsed SDP session into RTP capabilities. Transport creation logs the request, wraps the
 * caller's options with a fresh random id and the chosen direction, and passes them to Transport.
 * Capability extraction reads codecs, fmtp parameters, RTCP feedback and header extensions, using
 * parseParams for fmtp strings.
 */
package com.mireto.realtimekit.internal.media.webrtc.device

import com.mireto.realtimekit.internal.media.sdp.SdpMedia
import com.mireto.realtimekit.internal.media.sdp.SdpSession
import com.mireto.realtimekit.internal.media.utils.LocalRtpCodecParameters
import com.mireto.realtimekit.internal.media.utils.RTCRtpMediaType
import com.mireto.realtimekit.internal.media.utils.RtcpFeedback
import com.mireto.realtimekit.internal.media.utils.RtpCapabilities
import com.mireto.realtimekit.internal.media.utils.RtpHeaderExtension
import com.mireto.realtimekit.internal.media.webrtc.transport.InternalTransportOptions
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.internal.media.webrtc.transport.TransportOptions
import com.mireto.realtimekit.observability.IRtkLogger
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonPrimitive

internal class MediaDevice(
    private val coroutineScope: CoroutineScope,
    private val logger: IRtkLogger,
) {
    internal fun createSendTransport(options: TransportOptions): Transport =
        createTransport(
            options = options,
            direction = RtpTransceiverDirection.SendOnly,
        )

    internal fun createRecvTransport(options: TransportOptions): Transport =
        createTransport(
            options = options,
            direction = RtpTransceiverDirection.RecvOnly,
        )

    /**
     * Both public factories route here and differ only in the transceiver direction passed.
     */
    @OptIn(ExperimentalUuidApi::class)
    private fun createTransport(
        options: TransportOptions,
        direction: RtpTransceiverDirection,
    ): Transport {
        logger.info(
            message = "Creating media transport",
            attr = mapOf("direction" to direction.name, "options" to options.toString()),
        )

        // Each call draws a new random UUID string as the transport id. A null iceServers list
        // fails with IllegalArgumentException, while an empty list is accepted.
        val internalOptions =
            InternalTransportOptions(
                id = Uuid.random().toString(),
                direction = direction,
                iceServers =
                    requireNotNull(options.iceServers) {
                        "TransportOptions.iceServers must not be null — provide at least an empty list"
                    },
                iceTransportPolicy = options.iceTransportPolicy,
                additionalSettings = options.additionalSettings,
                proprietaryConstraints = options.proprietaryConstraints,
                appData = options.appData,
            )

        return Transport(
            scope = coroutineScope,
            options = internalOptions,
            logger = logger,
        )
    }

    // Builds RTP capabilities from the first audio and the first video section of the SDP.
    private fun extractRtpCapabilities(sdpSession: SdpSession): RtpCapabilities {
        // Codecs are keyed by payload type so later fmtp and rtcp-fb lines can find their codec. A
        // repeated payload type replaces the earlier codec, and insertion order sets the order of
        // the returned list.
        val codecs: MutableMap<Int, LocalRtpCodecParameters> = mutableMapOf()
        val headers: MutableList<RtpHeaderExtension> = mutableListOf()

        // Only the first audio section and the first video section are read. Later sections of
        // either kind, and sections of any other type, are skipped.
        var foundAudio = false
        var foundVideo = false

        sdpSession.media.forEach sdpMedia@{ md: SdpMedia ->
            val mType = requireNotNull(md.mline?.type)
            when (mType.lowercase()) {
                "audio" -> {
                    if (foundAudio) return@sdpMedia
                    foundAudio = true
                }

                "video" -> {
                    if (foundVideo) return@sdpMedia
                    foundVideo = true
                }

                else -> return@sdpMedia
            }

            // Each rtpmap entry becomes a codec with empty parameters and feedback, which the
            // passes below fill in. For example, payload 111, codec opus, rate 48000 and encoding
            // 2 give audio/opus with a 48000 clock rate and 2 channels. Non-numeric text throws
            // NumberFormatException.
            requireNotNull(md.rtp).forEach { sdpRtp ->
                val rtcMediaType = RTCRtpMediaType.entries.first { it.value == mType }
                LocalRtpCodecParameters(
                    kind = rtcMediaType,
                    mimeType = "$mType/${sdpRtp.codec}",
                    preferredPayloadType = sdpRtp.payload.toInt(),
                    clockRate = sdpRtp.rate?.toInt(),
                    numChannels = sdpRtp.encoding?.toInt(),
                    parameters = mutableMapOf(),
                    rtcpFeedback = mutableListOf(),
                ).let { codecs[requireNotNull(it.preferredPayloadType)] = it }
            }

            // fmtp lines for unknown payloads are ignored. For a known payload, the parameters are
            // replaced wholesale, so the last fmtp line for that payload wins.
            md.fmtp.forEach { sdpFmtp ->
                val fmtpParams =
                    parseParams(sdpFmtp.config).let {
                        it.toMutableMap()
                    }

                codecs[sdpFmtp.payload.toInt()]?.let {
                    // Values like profile-level-id can look like ints and get parsed as numbers.
                    // This keeps profile-level-id as a string if it exists.
                    if (fmtpParams["profile-level-id"] != null) {
                        // For example, 640032 parses to the number 640032 and is stored back as
                        // the string "640032".
                        fmtpParams["profile-level-id"] = JsonPrimitive(fmtpParams.getValue("profile-level-id").content)
                    }
                    it.parameters.clear()
                    it.parameters.putAll(fmtpParams)
                }
            }

            // Feedback is appended to its codec's list in SDP order. Entries for unknown payloads
            // are dropped.
            md.rtcpFb.forEach { sdpRtcpfb ->
                codecs[sdpRtcpfb.payload.toInt()]?.let {
                    val rtcpFeedback =
                        RtcpFeedback(
                            type = sdpRtcpfb.type,
                            parameter = sdpRtcpfb.subtype,
                        )

                    it.rtcpFeedback.add(rtcpFeedback)
                }
            }

            // Extensions from the audio and the video section are collected in order, without
            // de-duplication, and each is tagged with its section's media type.
            md.ext.forEach { ext ->
                // Encrypted extensions are skipped.
                if (!ext.encryptUri.isNullOrEmpty()) return@forEach
                val rtcMediaType = RTCRtpMediaType.entries.first { it.value == mType }
                val rtpHeaderExtension =
                    RtpHeaderExtension(
                        type = rtcMediaType,
                        uri = ext.uri,
                        preferredId = ext.value.toInt(),
                    )
                headers.add(rtpHeaderExtension)
            }
        }

        return RtpCapabilities(
            codecs = codecs.values.toMutableList(),
            headerExtensions = headers,
        )
    }

    /**
     * Splits an fmtp config on semicolons into trimmed key/value pairs. Values that fit an Int
     * become numbers and the rest become strings, so "minptime=10;profile-level-id=42e01f" gives
     * 10 and "42e01f". A repeated key keeps its last value, and numbers beyond Int range stay
     * strings.
     */
    private fun parseParams(str: String): Map<String, JsonPrimitive> =
        buildMap {
            str
                .split(Regex(";"))
                .forEach {
                    val idx = it.indexOf("=")
                    val param =
                        if (idx == -1) {
                            it to null
                        } else {
                            it.substring(0, idx).trim() to it.substring(idx + 1, it.length).trim()
                        }

                    val (key, value) = param
                    val intValue = value?.toIntOrNull()

                    if (intValue != null) {
                        put(key, JsonPrimitive(intValue))
                    } else {
                        put(key, JsonPrimitive(value))
                    }
                }
        }
}
