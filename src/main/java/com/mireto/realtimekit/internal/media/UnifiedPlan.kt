/*
 * Drives one send-only or receive-only WebRTC peer connection and turns each local change into an
 * SDP offer plus a callback that applies the remote answer. init must be called first: it fixes
 * the direction, builds the PeerConnection and starts collectors that forward track events to the
 * caller and ICE, negotiation and data-channel events to observer. connect, send and stopSending
 * each set a local offer and return it with that callback. send also rewrites the offer's codecs
 * and start bitrate. Sender transceivers are looked up by mid in mapMidTransceiver, which send
 * fills only once its answer is applied.
 */
package com.mireto.realtimekit.internal.media

import androidx.tracing.Trace
import com.mireto.realtimekit.internal.media.sdp.SdpFmtp
import com.mireto.realtimekit.internal.media.sdp.SdpSession
import com.mireto.realtimekit.internal.media.webrtc.SfuConnectionState
import com.mireto.realtimekit.internal.media.webrtc.UnifiedPlanEmitData
import com.mireto.realtimekit.internal.media.webrtc.UnifiedPlanEvents
import com.mireto.realtimekit.observability.IRtkLogger
import com.shepeliev.webrtckmp.BundlePolicy
import com.shepeliev.webrtckmp.CommonRtpTransceiverInit
import com.shepeliev.webrtckmp.IceConnectionState
import com.shepeliev.webrtckmp.IceGatheringState
import com.shepeliev.webrtckmp.IceServer
import com.shepeliev.webrtckmp.IceTransportPolicy
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.MediaStreamTrackKind
import com.shepeliev.webrtckmp.OfferAnswerOptions
import com.shepeliev.webrtckmp.PeerConnection
import com.shepeliev.webrtckmp.RtcConfiguration
import com.shepeliev.webrtckmp.RtcStatsReport
import com.shepeliev.webrtckmp.RtcpMuxPolicy
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import com.shepeliev.webrtckmp.SessionDescription
import com.shepeliev.webrtckmp.onDataChannel
import com.shepeliev.webrtckmp.onIceCandidate
import com.shepeliev.webrtckmp.onIceConnectionStateChange
import com.shepeliev.webrtckmp.onIceGatheringState
import com.shepeliev.webrtckmp.onNegotiationNeeded
import com.shepeliev.webrtckmp.onTrack
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * coroutineScope hosts every flow collector this class launches, so cancelling it is what stops
 * them; close only closes the peer connection.
 */
internal class UnifiedPlan(
  private val coroutineScope: CoroutineScope,
  private val logger: IRtkLogger
) : HandlerInterface() {
  /**
   * Set once in init. Reading pc before that throws UninitializedPropertyAccessException, which
   * close avoids by checking isInitialized.
   */
  private lateinit var _pc: PeerConnection

  /**
   * With no replay or buffer, emit suspends until every current subscriber has taken the event,
   * and an event emitted while nobody collects is dropped.
   */
  internal val observer: MutableSharedFlow<UnifiedPlanEmitData> =
    MutableSharedFlow<UnifiedPlanEmitData>()

  /**
   * Fixed by init and checked by the sender and receiver methods through assertSendDirection and
   * assertRecvDirection.
   */
  private lateinit var _direction: RtpTransceiverDirection

  internal override fun getName(): String {
    return "UnifiedPlan"
  }

  internal override val pc: PeerConnection
    get() {
      return _pc
    }

  internal override fun close() {
    logger.info("Closing media unified plan")
    if (this::_pc.isInitialized) {
      // A failure while closing is logged as a warning instead of being thrown.
      try {
        _pc.close()
      } catch (e: Exception) {
        logger.warn("Failed to close media peer connection", cause = e)
      }
    }
  }

  internal override suspend fun init(options: HandlerRunOptions) {
    logger.info("Initializing media unified plan")
    // The direction is stored before the peer connection is built, so it is already set even if
    // construction below throws.
    this._direction = options.direction

    // Each begin/end pair sits in try/finally so the trace section is closed even when the traced
    // call throws.
    Trace.beginSection("UnifiedPlan.PeerConnection.new")
    try {
      // A value in additionalSettings wins when it has the expected type, otherwise the typed
      // option is used, then a default. For example, a string stored under iceTransportPolicy
      // fails the cast and falls back to options.iceTransportPolicy or All.
      val iceServers: List<IceServer> =
        (options.additionalSettings?.get("iceServers") as? List<IceServer>)
          ?: options.iceServers
          ?: emptyList()
      val iceTransportPolicy: IceTransportPolicy =
        (options.additionalSettings?.get("iceTransportPolicy") as? IceTransportPolicy)
          ?: options.iceTransportPolicy
          ?: IceTransportPolicy.All
      // bundlePolicy and rtcpMuxPolicy have no typed option, so only additionalSettings can change
      // MaxBundle and Require.
      val bundlePolicy: BundlePolicy =
        (options.additionalSettings?.get("bundlePolicy") as? BundlePolicy)
          ?: BundlePolicy.MaxBundle
      val rtcpMuxPolicy: RtcpMuxPolicy =
        (options.additionalSettings?.get("rtcpMuxPolicy") as? RtcpMuxPolicy)
          ?: RtcpMuxPolicy.Require

      val config =
        RtcConfiguration(
          iceServers = iceServers,
          iceTransportPolicy = iceTransportPolicy,
          bundlePolicy = bundlePolicy,
          rtcpMuxPolicy = rtcpMuxPolicy
        )

      _pc = PeerConnection(config)
    } finally {
      Trace.endSection()
    }

    // Track events are collected only once the connection exists; each is logged and handed to
    // onTrackHandler inside coroutineScope.
    pc.onTrack
      .onEach { event ->
        logger.info("Media unified plan received track event")
        options.onTrackHandler.invoke(event)
      }
      .launchIn(coroutineScope)
    // addEventListeners reads pc, so it must follow the assignment above.
    addEventListeners()
  }

  internal override suspend fun connect(): GenericHandlerResult {
    // A track-less send-only video transceiver gives the first offer a media section before any
    // track is sent, whatever direction init was given.
    pc.addTransceiver(
      null,
      MediaStreamTrackKind.Video,
      CommonRtpTransceiverInit(direction = RtpTransceiverDirection.SendOnly, emptyList(), emptyList())
    )

    Trace.beginSection("UnifiedPlan.pc.createOffer")
    val mediaSectionsDescription =
      try {
        pc.createOffer(OfferAnswerOptions())
      } finally {
        Trace.endSection()
      }

    Trace.beginSection("UnifiedPlan.pc.setLocalDescription")
    try {
      pc.setLocalDescription(mediaSectionsDescription)
    } finally {
      Trace.endSection()
    }

    // The offer is already the local description. The caller sends offerSdp and invokes callback
    // with the answer, which becomes the remote description.
    return GenericHandlerResult(
      offerSdp = mediaSectionsDescription,
      callback = {
        Trace.beginSection("UnifiedPlan.pc.setRemoteDescription")
        try {
          pc.setRemoteDescription(it)
        } finally {
          Trace.endSection()
        }
      }
    )
  }

  /**
   * Stats for the whole connection; unlike the sender and receiver variants it needs no direction
   * check or mid.
   */
  internal override suspend fun getTransportStats(): RtcStatsReport {
    return pc.getStats()
  }

  internal override suspend fun send(options: HandlerSendOptions): HandlerSendResult {
    logger.info("Media unified plan sending track", mapOf("kind" to options.track.kind.name))
    // Throws unless init set SendOnly.
    assertSendDirection()

    // The new transceiver carries the track, its stream and any encodings. A null return fails the
    // call before any offer is made.
    val transceiver =
      pc.addTransceiver(
        options.track,
        options.track.kind,
        CommonRtpTransceiverInit(
          RtpTransceiverDirection.SendOnly,
          listOf(options.stream),
          options.encodings ?: emptyList()
        )
      ) ?: error("addTransceiver returned null \u2014 PeerConnection may have been closed")

    // The unmodified offer is set locally, so the patched and narrowed SDP built below is only
    // what the remote side receives.
    val offer = pc.createOffer(OfferAnswerOptions())
    pc.setLocalDescription(offer)

    // With opus requested, enable DTX and add NACK feedback for payload 111
    val codecOptions = options.codecOptions ?: emptyList()
    // Only a codec option named exactly opus triggers the patch. The DTX replace changes nothing
    // if that exact fmtp text is absent, while the NACK line is appended to the end of the SDP
    // text either way.
    val hasOpus = codecOptions.any { it.name == "opus" }
    var patchedOffer =
      if (hasOpus) {
        var offerSdp = offer.sdp
        offerSdp =
          offerSdp.replace(
            "minptime=10;useinbandfec=1",
            "minptime=10;useinbandfec=1;usedtx=1"
          )
        offerSdp += "a=rtcp-fb:111 nack\r\n"
        SessionDescription(type = offer.type, sdp = offerSdp)
      } else {
        null
      }

    // Without opus the original offer is used unchanged.
    patchedOffer = patchedOffer ?: offer

    // The SDP is parsed so one media section can be edited, then serialized again by write.
    val session = SdpSession(patchedOffer.sdp);
    // Lowercased so it can be compared with the m-line media type, such as video.
    val kind = options.track.kind.toString().lowercase()

    // Reduce the transceiver's media section to the requested codecs and their parameters
    session.media.forEach { media ->
      if (media.mline?.type != kind) return@forEach
      // Only the section of the new transceiver is edited; sections belonging to earlier senders
      // keep their codecs.
      if (media.mid?.value != transceiver.mid) return@forEach
      // With null codecOptions, or none whose name matches a payload's codec, rtps3 is empty and
      // the section is left as negotiated. Example: options [opus] over payloads 111 opus and 63
      // red keep only 111.
      val rtps = options.codecOptions?.map { it.name }
      val rtps2 = rtps?.let { codecs -> media.rtp.filter { rtp -> codecs.contains(rtp.codec) } }
      val rtps3 = rtps2 ?: listOf()
      // Copies are taken because media.rtcpFb and media.fmtp are overwritten inside the loop, yet
      // each payload must filter from the original lists.
      val origRtcpFb = media.rtcpFb.toList()
      val origFmtp = media.fmtp.toList()

      // The first matching payload replaces media.rtp, fmtp and rtcpFb, and each later one is
      // appended, so every matching codec is kept in SDP order.
      rtps3.forEachIndexed { index, rtp ->
        val rtcpFbs = origRtcpFb.filter { rtcpFb -> rtcpFb.payload == "${rtp.payload}" }
        // rtcp-fb entries are matched through the payload's string form, fmtp entries by its
        // number.
        var fmtps = origFmtp.filter { fmtp -> fmtp.payload == rtp.payload }
        // Parameters of the matching codec option are added to this payload; a duplicate is
        // skipped only on an exact config string match.
        options.codecOptions?.filter { it.name == rtp.codec }?.forEach {
          // For example, opus with parameter stereo=1 over an existing fmtp
          // minptime=10;useinbandfec=1;usedtx=1 adds a second fmtp entry for 111 holding just
          // stereo=1, since only whole config strings are compared.
          it.parameters?.forEach { param ->
            if (fmtps.find { fmtp -> fmtp.config == param } == null) {
              fmtps = fmtps + SdpFmtp(payload = rtp.payload, config = param)
            }
          }
        }

        media.rtp = (if (index == 0) listOf(rtp) else media.rtp + rtp).toMutableList()
        media.rtcpFb = (if (index == 0) rtcpFbs else media.rtcpFb + rtcpFbs).toMutableList()

        // The start bitrate comes from the encodings of the send options and is attached to this
        // payload's fmtp, and only when kind is video.
        val payloadFmtps =
          addStartBitrateFmtp(
            kind,
            rtp.payload,
            fmtps,
            options.encodings?.map { it.maxBitrateBps } ?: listOf()
          )
        media.fmtp = (if (index == 0) payloadFmtps else media.fmtp + payloadFmtps).toMutableList()
        // The m-line payload list is narrowed to the payloads kept in media.rtp, so the two stay
        // consistent.
        val mline = requireNotNull(media.mline) { "SDP media section has no m-line" }
        // media.mline is non-null here because sections without an m-line were skipped by the type
        // check, so requireNotNull does not fail. Keeping payloads 96 then 98 yields the list 96
        // 98.
        media.mline =
          mline.copy(payloads = if (index == 0) "${rtp.payload}" else "${mline.payloads} ${rtp.payload}")
      }
    }

    // session.write serializes the edited sections into the SDP the caller sends.
    val modifiedOffer = SessionDescription(type = patchedOffer.type, sdp = session.write())
    // The transceiver is registered only when the callback applies the answer, so sender calls
    // with this mid fail or are ignored until then. The callback returns the mid.
    return HandlerSendResult(
      mid = transceiver.mid,
      offerSdp = modifiedOffer,
      callback = {
        pc.setRemoteDescription(it)

        mapMidTransceiver[transceiver.mid] = transceiver
        transceiver.mid
      }
    )
  }

  internal override suspend fun deactivateSender(localId: String) {
    assertSendDirection()

    logger.info("Deactivating media sender", mapOf("localId" to localId))
    // The entry is removed before any track work, so a repeated call for the same mid only logs
    // and returns.
    val transceiver = mapMidTransceiver.remove(localId)
    if (transceiver == null) {
      logger.info(
        "Media sender deactivation ignored because transceiver is missing",
        mapOf("localId" to localId)
      )
      return
    }

    // Unlike stopSending, no offer is created here, so the remote side learns of the change only
    // through a later negotiation.
    transceiver.sender.replaceTrack(null)
    pc.removeTrack(transceiver.sender)
    transceiver.direction = RtpTransceiverDirection.Inactive
  }

  internal override suspend fun stopSending(localId: String): GenericHandlerResult {
    assertSendDirection()

    logger.info("Stopping media sender", mapOf("localId" to localId))
    // A missing mid throws here, while deactivateSender only logs it.
    val transceiver = mapMidTransceiver[localId] ?: throw Exception("Associated RtpTransceiver not found")
    transceiver.sender.replaceTrack(null)

    pc.removeTrack(transceiver.sender)
    transceiver.direction = RtpTransceiverDirection.Inactive

    // The new offer reflects the now inactive transceiver.
    val offer = pc.createOffer(OfferAnswerOptions())
    pc.setLocalDescription(offer)

    // The map entry stays until the callback has applied the answer. The callback returns the
    // removed transceiver.
    return GenericHandlerResult(
      offerSdp = offer,
      callback = {
        pc.setRemoteDescription(it)

        mapMidTransceiver.remove(localId)
      }
    )
  }

  internal override suspend fun replaceTrack(localId: String, track: MediaStreamTrack?) {
    assertSendDirection()
    // A null track is ignored, so this method cannot clear a sender; deactivateSender and
    // stopSending do that with replaceTrack(null).
    if (track == null) {
      logger.info("Media track replacement ignored because track is missing", mapOf("localId" to localId))
      return
    }

    logger.info("Replacing media track", mapOf("localId" to localId, "trackId" to track.id))
    val transceiver = mapMidTransceiver[localId] ?: throw Exception("Associated RtpTransceiver not found")
    // Swaps the track on the existing sender without creating an offer.
    transceiver.sender.replaceTrack(track)
  }

  internal override suspend fun setMaxSpatialLayer(localId: String, spatialLayer: Long) {
    assertSendDirection()

    logger.info(
      "Setting media maximum spatial layer",
      mapOf("localId" to localId, "spatialLayer" to spatialLayer.toString())
    )
    val transceiver = mapMidTransceiver[localId] ?: throw Exception("Associated RtpTransceiver not found")
    val parameters = transceiver.sender.parameters
    parameters.encodings.forEachIndexed { idx, encoding ->
      logger.warn(
        "Media encoding active state was not updated pending mutability verification",
        mapOf("encodingIndex" to idx.toString(), "active" to encoding.active.toString())
      )
    }
    transceiver.sender.parameters = parameters
  }

  internal override suspend fun setRtpEncodingParameters(localId: String, params: Any) {
    assertSendDirection()

    logger.info(
      "Setting media RTP encoding parameters",
      mapOf("localId" to localId, "parameters" to params.toString())
    )
    val transceiver = mapMidTransceiver[localId] ?: throw Exception("Associated RtpTransceiver not found")
    val parameters = transceiver.sender.parameters
    transceiver.sender.parameters = parameters
  }

  internal override suspend fun getSenderStats(localId: String): RtcStatsReport {
    assertSendDirection()

    val transceiver = mapMidTransceiver[localId] ?: throw Exception("Associated RtpTransceiver not found")
    // Stats are limited to the sender of the registered transceiver.
    return pc.getSenderStats(transceiver.sender)
  }

  internal override suspend fun stopReceiving(localId: String): GenericHandlerResult {
    assertRecvDirection()

    logger.info("Stopping media receiver", mapOf("localId" to localId))
    throw Exception("Method not implemented")
  }

  internal override suspend fun pauseReceiving(localId: String): GenericHandlerResult {
    assertRecvDirection()

    logger.info("Pausing media receiver", mapOf("localId" to localId))
    throw Exception("Method not implemented")
  }

  internal override suspend fun resumeReceiving(localId: String): GenericHandlerResult {
    assertRecvDirection()

    logger.info("Resuming media receiver", mapOf("localId" to localId))
    throw Exception("Method not implemented")
  }

  internal override suspend fun getReceiverStats(localId: String): RtcStatsReport {
    assertRecvDirection()

    val receiver = mapMidReceiver[localId] ?: throw Exception("Associated RtpReceiver not found")
    return pc.getReceiverStats(receiver)
  }

  /**
   * Reading _direction before init throws UninitializedPropertyAccessException, so each guarded
   * method also requires init.
   */
  private fun assertSendDirection() {
    if (_direction != RtpTransceiverDirection.SendOnly) {
      throw Exception("Method can just be called for handlers with send direction")
    }
  }

  private fun assertRecvDirection() {
    if (_direction != RtpTransceiverDirection.RecvOnly) {
      throw Exception("Method can just be called for handlers with recv direction")
    }
  }

  /**
   * Called once from init. Each listener is a separate collector in coroutineScope, and most of
   * them forward events to observer.
   */
  private fun addEventListeners() {
    pc.onIceConnectionStateChange
      .onEach { state ->
        logger.info("Media ICE connection state changed", mapOf("state" to state.name))
        // Checking maps to Connecting, and both Connected and Completed map to Connected; any
        // other state only logs a warning.
        when (state) {
          IceConnectionState.Checking ->
            observer.emit(
              UnifiedPlanEmitData(UnifiedPlanEvents.ConnectionStateChange(SfuConnectionState.Connecting))
            )

          IceConnectionState.Connected ->
            observer.emit(
              UnifiedPlanEmitData(UnifiedPlanEvents.ConnectionStateChange(SfuConnectionState.Connected))
            )

          IceConnectionState.Completed ->
            observer.emit(
              UnifiedPlanEmitData(UnifiedPlanEvents.ConnectionStateChange(SfuConnectionState.Connected))
            )

          IceConnectionState.Failed ->
            observer.emit(
              UnifiedPlanEmitData(UnifiedPlanEvents.ConnectionStateChange(SfuConnectionState.Failed))
            )

          IceConnectionState.Disconnected ->
            observer.emit(
              UnifiedPlanEmitData(UnifiedPlanEvents.ConnectionStateChange(SfuConnectionState.Disconnected))
            )

          IceConnectionState.Closed ->
            observer.emit(
              UnifiedPlanEmitData(UnifiedPlanEvents.ConnectionStateChange(SfuConnectionState.Closed))
            )

          else -> {
            logger.warn("Received unknown media ICE connection state")
          }
        }
      }
      .launchIn(coroutineScope)

    // Every local candidate is forwarded so the caller can relay it to the remote side.
    pc.onIceCandidate
      .onEach { candidate ->
        logger.info("Media ICE candidate received", mapOf("candidate" to candidate.candidate))
        observer.emit(UnifiedPlanEmitData(UnifiedPlanEvents.IceCandidate(candidate)))
      }
      .launchIn(coroutineScope)

    // This only signals the need; offers are created by connect, send and stopSending, not here.
    pc.onNegotiationNeeded
      .onEach {
        logger.info("Media negotiation needed")
        observer.emit(UnifiedPlanEmitData(UnifiedPlanEvents.NegotiationNeeded))
      }
      .launchIn(coroutineScope)

    pc.onIceGatheringState
      .onEach { state ->
        logger.info("Media ICE gathering state changed", mapOf("state" to state.name))
        // Only Gathering and Complete are forwarded; other states are logged and go no further.
        when (state) {
          IceGatheringState.Gathering ->
            observer.emit(
              UnifiedPlanEmitData(UnifiedPlanEvents.IceGatheringStateChange(IceGatheringState.Gathering))
            )

          IceGatheringState.Complete ->
            observer.emit(
              UnifiedPlanEmitData(UnifiedPlanEvents.IceGatheringStateChange(IceGatheringState.Complete))
            )

          else -> Unit
        }
      }
      .launchIn(coroutineScope)

    // Each incoming channel gets four collectors of its own, and each message is decoded as UTF-8
    // text once for the log and once for the event.
    pc.onDataChannel
      .onEach { channel ->
        channel.onOpen
          .onEach { logger.debug("Media data channel opened", mapOf("label" to "${channel.label}")) }
          .launchIn(coroutineScope)
        channel.onClose
          .onEach { logger.debug("Media data channel closed", mapOf("label" to "${channel.label}")) }
          .launchIn(coroutineScope)
        channel.onError
          .onEach { error ->
            logger.error("Media data channel error", mapOf("label" to "${channel.label}", "error" to error))
          }
          .launchIn(coroutineScope)
        channel.onMessage
          .onEach { message ->
            logger.debug(
              "Media data channel message received",
              mapOf("label" to "${channel.label}", "message" to message.decodeToString())
            )
            // The event map holds the channel object under channel and the decoded text under
            // message.
            observer.emit(
              UnifiedPlanEmitData(
                UnifiedPlanEvents.DataChannelMessage(
                  mapOf("channel" to channel, "message" to message.decodeToString())
                )
              )
            )
          }
          .launchIn(coroutineScope)
      }
      .launchIn(coroutineScope)
  }
}

// For video, adds x-google-start-bitrate (90% of the summed max bitrates, in kbps)
// to the fmtp of the given payload unless one is already present
internal fun addStartBitrateFmtp(
    mediaType: String?,
    payload: Long,
    fmtp: List<SdpFmtp>,
    maxBitratesBps: List<Int?>,
): List<SdpFmtp> {
    // Audio or a null type leaves the list unchanged.
    if (mediaType != "video") return fmtp
    
    // Null bitrates are dropped and the rest summed as Long, so totals above Int range do not
    // wrap. With no known bitrate the list is returned unchanged.
    val totalBitrateBps = maxBitratesBps.filterNotNull().takeIf { it.isNotEmpty() }?.sumOf { it.toLong() } 
        ?: return fmtp
    
    // Example: 1,000,000 and 500,000 bps sum to 1,500,000, giving 1500 × 0.9 = 1350 kbps.
    val startBitrateKbps = (totalBitrateBps / 1000.0 * START_BITRATE_MULTIPLIER).roundToLong()
    
    // Check if x-google-start-bitrate already exists in any fmtp
    val hasStartBitrate = fmtp.any { 
        it.config.hasFmtpParameter(X_GOOGLE_START_BITRATE)
    }
    
    // An existing value is kept and never replaced by the computed one.
    if (hasStartBitrate) return fmtp

    val paramToAppend = "$X_GOOGLE_START_BITRATE=$startBitrateKbps"
    
    // Find the fmtp entry for this payload type
    val indexFound = fmtp.indexOfFirst { it.payload == payload }
    
    // Only the first entry for this payload is extended, e.g. minptime=10 becomes
    // minptime=10;x-google-start-bitrate=1350. With no entry, a new one holds just the parameter.
    return if (indexFound != -1) {
        // Append to existing fmtp line
        fmtp.toMutableList().apply {
            val existing = this[indexFound]
            this[indexFound] = existing.copy(
                config = "${existing.config};$paramToAppend"
            )
        }
    } else {
        // Create new fmtp entry
        fmtp + SdpFmtp(
            payload = payload,
            config = paramToAppend
        )
    }
}

/**
 * Splits a config on semicolons and compares each trimmed key before '='; a bare key without '='
 * also counts as present.
 */
private fun String.hasFmtpParameter(parameterName: String): Boolean =
    split(';').any { param ->
        param.trim().substringBefore('=').trim() == parameterName
    }

// Private constants
private const val X_GOOGLE_START_BITRATE = "x-google-start-bitrate"
private const val START_BITRATE_MULTIPLIER = 0.9
