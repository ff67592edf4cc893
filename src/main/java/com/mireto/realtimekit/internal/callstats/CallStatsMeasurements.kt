/*
 * Collects WebRTC statistics for producers, consumers and transports, turns them into typed stats
 * objects, and runs network tests for connectivity, throughput, quality and general network
 * information. Registering a producer or consumer pulls its stats report and records which RTP
 * stats ids belong to it. Later transport-wide reports are parsed against those maps, so the
 * register and deregister calls must bracket the parsing calls. Parsing inbound streams also
 * updates per-consumer packet totals, which drive pause and resume notices to the
 * CallStatsObserver. The network tests build an RtcConfiguration, start test objects on the shared
 * coroutine scope, and fan their callbacks into the caller's TestObserver.
 */
package com.mireto.realtimekit.internal.callstats

import com.mireto.realtimekit.internal.callstats.events.TransportStatistics
import com.mireto.realtimekit.internal.callstats.models.ConsumerPeerIdValue
import com.mireto.realtimekit.internal.callstats.models.ConsumerStatistics
import com.mireto.realtimekit.internal.callstats.models.DataThroughputTestResults
import com.mireto.realtimekit.internal.callstats.models.IceCandidatePairStats
import com.mireto.realtimekit.internal.callstats.models.IceConnectivity
import com.mireto.realtimekit.internal.callstats.models.InboundAudioStreamStats
import com.mireto.realtimekit.internal.callstats.models.InboundVideoStreamStats
import com.mireto.realtimekit.internal.callstats.models.NetworkInformation
import com.mireto.realtimekit.internal.callstats.models.NetworkQualityInformation
import com.mireto.realtimekit.internal.callstats.models.OutboundAudioStreamStats
import com.mireto.realtimekit.internal.callstats.models.OutboundVideoStreamStats
import com.mireto.realtimekit.internal.callstats.models.OverallConsumerStatsValue
import com.mireto.realtimekit.internal.callstats.models.ParsedConsumerStats
import com.mireto.realtimekit.internal.callstats.models.ParsedProducerStats
import com.mireto.realtimekit.internal.callstats.models.ParsedRTCStats
import com.mireto.realtimekit.internal.callstats.models.ProcessedStatsReport
import com.mireto.realtimekit.internal.callstats.models.ProducerStatistics
import com.mireto.realtimekit.internal.callstats.models.RemoteInboundStreamStats
import com.mireto.realtimekit.internal.callstats.models.TestResult
import com.mireto.realtimekit.internal.callstats.models.ThroughputInformation
import com.mireto.realtimekit.internal.callstats.models.WebRtcTransportStats
import com.mireto.realtimekit.internal.callstats.observers.CallStatsObserver
import com.mireto.realtimekit.internal.callstats.observers.InternalTestObserver
import com.mireto.realtimekit.internal.callstats.observers.TestObserver
import com.mireto.realtimekit.internal.callstats.tests.DataThroughputTest
import com.mireto.realtimekit.internal.callstats.tests.HostConnectivityTest
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.observability.IRtkLogger
import com.shepeliev.webrtckmp.IceServer
import com.shepeliev.webrtckmp.RtcConfiguration
import com.shepeliev.webrtckmp.RtcStatsReport
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps mutable maps and sets with no locking, so callers are expected to serialize calls that
 * register, deregister or parse stats.
 */
internal class CallStatsMeasurements(
  private val callStatsObserver: CallStatsObserver,
  internal val coroutineScope: CoroutineScope,
  internal val logger: IRtkLogger,
) : Measurements<Producer, Consumer, Transport, IceServer> {

  /**
   * Maps an outbound-rtp stats id to the producer that owns it; filled by
   * generateProducerStreamMap and read when a report is parsed without an owner id.
   */
  private val outboundProducerMap: MutableMap<String, ProducerId> = mutableMapOf()
  /**
   * Maps an inbound-rtp stats id to the consumer that owns it; an id missing here makes
   * parseRTCReport flag the consumer stream map as stale.
   */
  private val inboundConsumerMap: MutableMap<String, ConsumerId> = mutableMapOf()
  /**
   * Holds the producer id and peer id for each registered consumer, used only to enrich
   * ConsumerStatistics.
   */
  private val consumerPeerIdMap: MutableMap<ConsumerId, ConsumerPeerIdValue> = mutableMapOf()
  /**
   * Keeps the last seen packetsReceived totals per consumer across parse calls, unlike
   * ParsedRTCStats, which is rebuilt on every call.
   */
  private val overallConsumerStatsMap:
    MutableMap<ConsumerId, OverallConsumerStatsValue> =
    mutableMapOf()

  /**
   * Consumers currently reported as paused; membership decides whether a later packet increase
   * sends a resume notice.
   */
  private val consumerIdsWithFrozenVideo: MutableSet<ConsumerId> = mutableSetOf()
  private val consumerIdsWithFrozenAudio: MutableSet<ConsumerId> = mutableSetOf()

  /**
   * Used by the network tests only when the caller passes an empty ICE server list.
   */
  private val fallBackIceServers =
    listOf(
      IceServer(
        listOf("turn:turn.example:443?transport=tcp"),
        "TURN_USERNAME",
        "TURN_PASSWORD",
      ),
      IceServer(
        listOf("turn:turn.example:3478?transport=udp"),
        "TURN_USERNAME",
        "TURN_PASSWORD",
      ),
    )

  /**
   * Removes every outbound-rtp id mapped to this producer through the iterator, which is what
   * allows removal during iteration; a producer with several layers can own several ids.
   */
  override fun deregisterProducer(producer: Producer) {
    val producerId = producer.id
    val iterator = outboundProducerMap.entries.iterator()
    while (iterator.hasNext()) {
      val entry = iterator.next()
      if (producerId == entry.value) {
        iterator.remove()
      }
    }
  }

  /**
   * Drops the consumer's stats-id mappings and its peer entry, so later reports that still carry
   * its ids are treated as stale.
   */
  override fun deregisterConsumer(consumer: Consumer) {
    val consumerId = consumer.id
    val iterator = inboundConsumerMap.entries.iterator()
    while (iterator.hasNext()) {
      val entry = iterator.next()
      if (consumerId == entry.value) {
        iterator.remove()
      }
    }

    val consumerPeerIdMapIterator = consumerPeerIdMap.entries.iterator()
    while (consumerPeerIdMapIterator.hasNext()) {
      val entry = consumerPeerIdMapIterator.next()
      if (consumerId == entry.key) {
        consumerPeerIdMapIterator.remove()
      }
    }
  }

  /**
   * Fetches the consumer's stats, optionally parses the inbound-rtp entries, and records each
   * inbound-rtp id as owned by this consumer; returns null when getStats gives null or when parse
   * is false.
   */
  override suspend fun generateConsumerStreamMap(consumer: Consumer, parse: Boolean): ConsumerStatistics? {
    consumer.getStats()?.let { consumerRtcStatsReport ->
      var consumerReport: ConsumerStatistics? = null
      val consumerId = consumer.id
      // Parsing runs before the id mapping below is recorded, so on the very first call for a
      // consumer its ids are not yet in inboundConsumerMap, the parser marks the map stale, and
      // firstOrNull returns null; later calls find the ids and return stats.
      if (parse) {
        val parsedConsumerStats =
          parseRTCReport(
            listOf(consumerRtcStatsReport),
            listOf("inbound-rtp"),
            ownerId = consumerId.value,
          )
        consumerReport =
          getConsumerStatsFromReport(parsedConsumerStats).firstOrNull()
      }

      // Every inbound-rtp entry is mapped, even ones the parser skipped, so a consumer with
      // several inbound streams owns all their ids.
      consumerRtcStatsReport.stats.values.forEach { stat ->
        if (stat.type == "inbound-rtp") {
          inboundConsumerMap[stat.id] = consumerId
        }
      }
      return consumerReport
    }
    return null
  }

  /**
   * Mirrors generateConsumerStreamMap for producers, parsing outbound-rtp and remote-inbound-rtp
   * entries and recording outbound-rtp ids; the same first-call ordering applies, so the very
   * first parse returns null.
   */
  override suspend fun generateProducerStreamMap(producer: Producer, parse: Boolean): ProducerStatistics? {
    producer.getStats()?.let { producerRtcStatsReport ->
      var producerReport: ProducerStatistics? = null
      val producerId = producer.id
      if (parse) {
        val parsedProducerStats =
          parseRTCReport(
            listOf(producerRtcStatsReport),
            listOf(
              "outbound-rtp",
              "remote-inbound-rtp",
            ),
            producerId.value,
          )
        producerReport = getProducerStatsFromReport(parsedProducerStats).firstOrNull()
      }

      producerRtcStatsReport.stats.values.forEach { stat ->
        if (stat.type == "outbound-rtp") {
          outboundProducerMap[stat.id] = producerId
        }
      }
      return producerReport
    }
    return null
  }

  /**
   * Registration only fills the id map; the parsed result is discarded.
   */
  override suspend fun registerProducer(producer: Producer) {
    generateProducerStreamMap(producer, true)
  }

  /**
   * The peer entry is written after the stream map, and it is what getConsumerStatsFromReport
   * later reads for peerId and producerId.
   */
  override suspend fun registerConsumer(consumer: Consumer) {
    generateConsumerStreamMap(consumer, true)
    consumerPeerIdMap[consumer.id] =
      ConsumerPeerIdValue(consumer.producerId.value, consumer.peerId)
  }

  /**
   * Detects frozen video by comparing the stored packet total with the stream's current
   * packetsReceived: equal totals mean no new packets since the previous sample. Example: stored
   * 120 and stream 120 sends pause; stream 150 stores 150 and sends resume only if the consumer
   * was in the frozen set.
   */
  override fun processInboundConsumerVideoStats(
    consumerId: ConsumerId,
    overallConsumerStatsValue: OverallConsumerStatsValue,
    streamStatsData: InboundVideoStreamStats,
  ) {
    val pktsReceivedForConsumer = overallConsumerStatsValue.totalVideoPacketReceived
    val pktsReceivedForStream = streamStatsData.packetsReceived

    // Pause is sent on every sample while the count stays equal, not only on the first one,
    // whereas resume is sent once because the consumer is removed from the set.
    if (pktsReceivedForConsumer == pktsReceivedForStream) {
      consumerIdsWithFrozenVideo.add(consumerId)
      logger.info("video frozen for consumer id: $consumerId")
      callStatsObserver.onReceivingConsumerVideoStatus("pause", consumerId)
    } else {
      // The stored total only advances when packets changed, so the next sample compares against
      // the newest count.
      overallConsumerStatsValue.totalVideoPacketReceived = pktsReceivedForStream
      if (consumerIdsWithFrozenVideo.contains(consumerId)) {
        logger.info("video working fine for consumer id: $consumerId")
        consumerIdsWithFrozenVideo.remove(consumerId)
        callStatsObserver.onReceivingConsumerVideoStatus("resume", consumerId)
      }
    }
  }

  /**
   * Same freeze logic as for video, but using the audio packet total and the audio frozen set.
   * Example: stored 80 and stream 80 sends pause; stream 95 stores 95 and sends resume if audio
   * was frozen.
   */
  override fun processInboundConsumerAudioStats(
    consumerId: ConsumerId,
    overallConsumerStatsValue: OverallConsumerStatsValue,
    streamStatsData: InboundAudioStreamStats,
  ) {
    val pktsReceivedForConsumer = overallConsumerStatsValue.totalAudioPacketReceived
    val pktsReceivedForStream = streamStatsData.packetsReceived

    if (pktsReceivedForConsumer == pktsReceivedForStream) {
      consumerIdsWithFrozenAudio.add(consumerId)
      logger.info("audio frozen for consumer id: $consumerId")
      callStatsObserver.onReceivingConsumerAudioStatus("pause", consumerId)
    } else {
      overallConsumerStatsValue.totalAudioPacketReceived = pktsReceivedForStream
      if (consumerIdsWithFrozenAudio.contains(consumerId)) {
        logger.info("audio working fine for consumer id: $consumerId")
        consumerIdsWithFrozenAudio.remove(consumerId)
        callStatsObserver.onReceivingConsumerAudioStatus("resume", consumerId)
      }
    }
  }

  /**
   * Turns a stats member into a Boolean: a Boolean is used as is, a String goes through toBoolean,
   * so "TRUE" gives true and "yes" gives false, an Int gives true only for 1, and any other type,
   * a Long 1 included, gives false.
   */
  private fun parseBoolean(value: Any?): Boolean {
    return when (value) {
      is Boolean -> value
      is String -> value.toBoolean()
      is Int -> value == 1
      else -> false
    }
  }

  /**
   * Builds a ParsedRTCStats from one or more reports, keeping only the listed stat types. ownerId,
   * when given, names the producer or consumer that owns every RTP entry; when null, each entry's
   * owner is looked up in the id maps. After the pass, remote data, candidate-pair and round-trip
   * values are joined into the result.
   */
  override fun parseRTCReport(
    statsList: List<RtcStatsReport>,
    statsTypeFilter: List<String>,
    ownerId: String?,
  ): ParsedRTCStats {
    // A fresh result per call, so stream maps and stale flags describe this call only.
    val parsedRtcStats = ParsedRTCStats()

    // All reports are flattened into one sequence; for transport and candidate-pair the last
    // matching entry seen wins.
    statsList
      .map { it.stats }
      .map { it.values }
      .flatten()
      .forEach { stats ->
        val type = stats.type
        val members = stats.members

        if (statsTypeFilter.contains(type)) {
          when (type) {
            "inbound-rtp" -> {
              // Inbound entries are matched to consumers by this stats id.
              val statsId = stats.id
              // The owner id wins over the map lookup: registration passes the consumer id, while
              // getProcessedStats passes null and relies on inboundConsumerMap.
              val consumerId = ownerId ?: inboundConsumerMap[statsId]?.value

              if (consumerId != null) {
                // Creates zeroed packet totals the first time a consumer is seen, so the freeze
                // check always has a stored value to compare against.
                if (overallConsumerStatsMap[ConsumerId(consumerId)] == null) {
                  overallConsumerStatsMap[ConsumerId(consumerId)] =
                    OverallConsumerStatsValue(
                      totalVideoPacketReceived = 0.0,
                      totalAudioPacketReceived = 0.0,
                    )
                }
                val consumerPktInfo = overallConsumerStatsMap[ConsumerId(consumerId)]!!

                // Only video and audio entries are parsed; any other mediaType value, including a
                // missing one, is ignored.
                when (members["mediaType"]) {
                  "video" -> {
                    // An id the map does not know marks the whole consumer stream map stale, which
                    // makes getProcessedStats return null for consumers.
                    if (inboundConsumerMap[statsId] == null) {
                      parsedRtcStats.staleConsumerStreamMap = true
                    } else if (parsedRtcStats.consumerStreamMap[ConsumerId(consumerId)] == null) {
                      parsedRtcStats.consumerStreamMap[ConsumerId(consumerId)] =
                        ParsedConsumerStats(
                          inboundVideoRtpId = mutableListOf(),
                          inboundAudioRtpId = mutableListOf(),
                        )

                      // With an unknown decoder the consumer entry stays with empty id lists, so
                      // its ConsumerStatistics carries no video stats.
                      if (members["decoderImplementation"] != "unknown") {
                        val inboundVideoRtpStats =
                          InboundVideoStreamStats(
                            framesDecoded = members["framesDecoded"].toString().toDoubleOrNull(),
                            keyFramesDecoded =
                            members["keyFramesDecoded"].toString().toDoubleOrNull(),
                            framesReceived = members["framesReceived"].toString().toDoubleOrNull(),
                            decoderImplementation =
                            members["decoderImplementation"] as String?,
                            frameHeight = members["frameHeight"].toString().toDoubleOrNull(),
                            frameWidth = members["frameWidth"].toString().toDoubleOrNull(),
                            droppedFrames = members["droppedFrames"].toString().toDoubleOrNull(),
                            frameRateMean = members["frameRateMean"].toString().toDoubleOrNull(),
                            framesDropped = members["framesDropped"].toString().toDoubleOrNull(),
                            framesPerSecond =
                            members["framesPerSecond"].toString().toDoubleOrNull(),
                            firCount = members["firCount"].toString().toDoubleOrNull(),
                            bytesReceived = members["bytesReceived"].toString().toDoubleOrNull(),
                            packetsReceived =
                            members["packetsReceived"].toString().toDoubleOrNull(),
                            packetsLost = members["packetsLost"].toString().toDoubleOrNull(),
                            jitter = members["jitter"].toString().toDoubleOrNull(),
                            nackCount = members["nackCount"].toString().toDoubleOrNull(),
                          )

                        parsedRtcStats.inboundVideoRtp[statsId] =
                          inboundVideoRtpStats
                        // The stats id is added to the consumer's list so
                        // getConsumerStatsFromReport can resolve it back to inboundVideoRtp.
                        parsedRtcStats.consumerStreamMap[ConsumerId(consumerId)]?.inboundVideoRtpId?.add(
                          statsId,
                        )

                        // Parsing has a side effect here: each parsed video stream feeds the
                        // freeze detection and can notify the observer.
                        processInboundConsumerVideoStats(
                          ConsumerId(consumerId),
                          consumerPktInfo,
                          inboundVideoRtpStats,
                        )
                      }
                    }
                  }

                  "audio" -> {
                    // Same staleness rule as for video: an unmapped id flags the map and nothing
                    // is stored.
                    if (inboundConsumerMap[statsId] == null) {
                      parsedRtcStats.staleConsumerStreamMap = true
                    } else if (parsedRtcStats.consumerStreamMap[ConsumerId(consumerId)] == null) {
                      parsedRtcStats.consumerStreamMap[ConsumerId(consumerId)] =
                        ParsedConsumerStats(
                          inboundVideoRtpId = mutableListOf(),
                          inboundAudioRtpId = mutableListOf(),
                        )

                      // Audio entries are built without any decoder check, unlike video.
                      val inboundAudioRtpStats =
                        InboundAudioStreamStats(
                          audioLevel = members["audioLevel"].toString().toDoubleOrNull(),
                          concealedSamples = members["concealedSamples"].toString().toDoubleOrNull(),
                          concealmentEvents =
                          members["concealmentEvents"].toString().toDoubleOrNull(),
                          jitterBufferDelay =
                          members["jitterBufferDelay"].toString().toDoubleOrNull(),
                          jitterBufferEmittedCount =
                          members["jitterBufferEmittedCount"].toString().toDoubleOrNull(),
                          totalAudioEnergy =
                          members["totalAudioEnergy"].toString().toDoubleOrNull(),
                          totalSamplesDuration =
                          members["totalSamplesDuration"].toString().toDoubleOrNull(),
                          totalSamplesReceived =
                          members["totalSamplesReceived"].toString().toDoubleOrNull(),
                          bytesReceived = members["bytesReceived"].toString().toDoubleOrNull(),
                          packetsReceived =
                          members["packetsReceived"].toString().toDoubleOrNull(),
                          packetsLost = members["packetsLost"].toString().toDoubleOrNull(),
                          jitter = members["jitter"].toString().toDoubleOrNull(),
                          nackCount = members["nackCount"].toString().toDoubleOrNull(),
                        )

                      parsedRtcStats.inboundAudioRtp[statsId] = inboundAudioRtpStats
                      parsedRtcStats.consumerStreamMap[ConsumerId(consumerId)]?.inboundAudioRtpId?.add(
                        statsId,
                      )
                      // Each parsed audio stream also updates the audio freeze state and may send
                      // pause or resume.
                      processInboundConsumerAudioStats(
                        ConsumerId(consumerId),
                        consumerPktInfo,
                        inboundAudioRtpStats,
                      )
                    }
                  }
                }
              }
            }

            "outbound-rtp" -> {
              // Outbound entries are matched to producers by stats id, with ownerId taking
              // precedence over the map.
              val statsId = stats.id
              val producerId = ownerId ?: outboundProducerMap[statsId]?.value
              if (producerId != null) {
                when (members["mediaType"]) {
                  "video" -> {
                    // An unmapped outbound id marks the producer map stale, and getProcessedStats
                    // then returns null for producers.
                    if (outboundProducerMap[statsId] == null) {
                      parsedRtcStats.staleProducerStreamMap = true
                    } else {
                      // getOrPut lets several outbound video entries, such as several encodings,
                      // collect under one producer, unlike the audio branch, which keeps only the
                      // first.
                      parsedRtcStats.producerStreamMap.getOrPut(ProducerId(producerId)) {
                        ParsedProducerStats(
                          outboundVideoRtpId = mutableListOf(),
                          outboundAudioRtpId = mutableListOf(),
                        )
                      }
                      // This remote data is built from the outbound entry's own members and is
                      // replaced after the loop by the matching remote-inbound-rtp entry, or by
                      // null if none matches.
                      if (members["decoderImplementation"] != "unknown") {
                        val remoteInboundRtpStats =
                          RemoteInboundStreamStats(
                            jitter = members["jitter"].toString().toDoubleOrNull(),
                            fractionLost = members["fractionLost"].toString().toDoubleOrNull(),
                            roundTripTime =
                            members["roundTripTime"].toString().toDoubleOrNull(),
                            roundTripTimeMeasurements =
                            members["roundTripTimeMeasurements"].toString().toDoubleOrNull(),
                            totalRoundTripTime =
                            members["totalRoundTripTime"].toString().toDoubleOrNull(),
                            packetsLost = members["packetsLost"].toString().toDoubleOrNull(),
                            localId = members["localId"] as String?,
                          )

                        val outboundVideoRtpStats =
                          OutboundVideoStreamStats(
                            hugeFramesSent =
                            members["hugeFramesSent"].toString().toDoubleOrNull(),
                            pliCount = members["pliCount"].toString().toDoubleOrNull(),
                            qpSum = members["qpSum"].toString().toDoubleOrNull(),
                            framesEncoded = members["framesEncoded"].toString().toDoubleOrNull(),
                            framesSent = members["framesSent"].toString().toDoubleOrNull(),
                            keyFramesEncoded =
                            members["keyFramesEncoded"].toString().toDoubleOrNull(),
                            encoderImplementation =
                            members["encoderImplementation"] as String?,
                            qualityLimitationReason =
                            members["qualityLimitationReason"] as String?,
                            qualityLimitationResolutionChanges =
                            members["qualityLimitationResolutionChanges"].toString().toDoubleOrNull(),
                            totalEncodeTime =
                            members["totalEncodeTime"].toString().toDoubleOrNull(),
                            totalPacketSendDelay =
                            members["totalPacketSendDelay"].toString().toDoubleOrNull(),
                            frameHeight = members["frameHeight"].toString().toDoubleOrNull(),
                            frameWidth = members["frameWidth"].toString().toDoubleOrNull(),
                            droppedFrames =
                            members["droppedFrames"].toString().toDoubleOrNull(),
                            frameRateMean =
                            members["frameRateMean"].toString().toDoubleOrNull(),
                            framesDropped =
                            members["framesDropped"].toString().toDoubleOrNull(),
                            framesPerSecond =
                            members["framesPerSecond"].toString().toDoubleOrNull(),
                            firCount = members["firCount"].toString().toDoubleOrNull(),
                            bytesSent = members["bytesSent"].toString().toDoubleOrNull(),
                            packetsSent =
                            members["packetsSent"].toString().toDoubleOrNull(),
                            retransmittedBytesSent =
                            members["retransmittedBytesSent"].toString().toDoubleOrNull(),
                            retransmittedPacketsSent =
                            members["retransmittedPacketsSent"].toString().toDoubleOrNull(),
                            remoteData = remoteInboundRtpStats,
                            nackCount = members["nackCount"].toString().toDoubleOrNull(),
                          )
                        // Stored by stats id so the join after the loop can find the remote entry
                        // whose localId equals this id.
                        parsedRtcStats.outboundVideoRtp[statsId] = outboundVideoRtpStats
                        parsedRtcStats.producerStreamMap[ProducerId(producerId)]?.outboundVideoRtpId?.add(
                          statsId,
                        )
                      }
                    }
                  }

                  "audio" -> {
                    // Audio producers use a null check instead of getOrPut, so only the first
                    // outbound audio entry per producer is parsed in a call.
                    if (outboundProducerMap[statsId] == null) {
                      parsedRtcStats.staleProducerStreamMap = true
                    } else if (parsedRtcStats.producerStreamMap[ProducerId(producerId)] == null) {
                      parsedRtcStats.producerStreamMap[ProducerId(producerId)] =
                        ParsedProducerStats(
                          outboundVideoRtpId = mutableListOf(),
                          outboundAudioRtpId = mutableListOf(),
                        )

                      // remoteData starts null and is filled by the join after the loop when a
                      // remote-inbound-rtp entry points at this id.
                      val outboundAudioRtpStats =
                        OutboundAudioStreamStats(
                          bytesSent = members["bytesSent"].toString().toDoubleOrNull(),
                          packetsSent = members["packetsSent"].toString().toDoubleOrNull(),
                          retransmittedBytesSent =
                          members["retransmittedBytesSent"].toString().toDoubleOrNull(),
                          retransmittedPacketsSent =
                          members["retransmittedPacketsSent"].toString().toDoubleOrNull(),
                          remoteData = null,
                          nackCount = members["nackCount"].toString().toDoubleOrNull(),
                        )
                      parsedRtcStats.outboundAudioRtp[statsId] = outboundAudioRtpStats
                      parsedRtcStats.producerStreamMap[ProducerId(producerId)]?.outboundAudioRtpId?.add(
                        statsId,
                      )
                    }
                  }
                }
              }
            }

            "remote-inbound-rtp" -> {
              // In WebRTC stats, localId on a remote-inbound-rtp entry names the local
              // outbound-rtp it reports on, so entries are keyed by that id for the join below.
              val remoteInboundRtpStats =
                RemoteInboundStreamStats(
                  jitter = members["jitter"].toString().toDoubleOrNull(),
                  fractionLost = members["fractionLost"].toString().toDoubleOrNull(),
                  roundTripTime =
                  members["roundTripTime"].toString().toDoubleOrNull(),
                  roundTripTimeMeasurements =
                  members["roundTripTimeMeasurements"].toString().toDoubleOrNull(),
                  totalRoundTripTime =
                  members["totalRoundTripTime"].toString().toDoubleOrNull(),
                  packetsLost = members["packetsLost"].toString().toDoubleOrNull(),
                  localId = members["localId"] as String?,
                )
              // Entries without localId cannot be joined and are dropped.
              remoteInboundRtpStats.localId?.let { localId ->
                parsedRtcStats.remoteInboundRtp[localId] = remoteInboundRtpStats
              }
            }

            "transport" -> {
              // Unknown values only log a warning and are still stored; a missing state is null,
              // which is not in the list, so it also warns.
              val dtlsStates = listOf("closed", "connected", "connecting", "failed", "new")
              val dtlsState = members["dtlsState"] as String?
              if (dtlsState !in dtlsStates) {
                logger.warn("dtlsState not in identified state of list")
              }
              val iceRoleStates = listOf("controlled", "controlling", "unknown")
              val iceRole = members["iceRole"] as String?
              if (iceRole !in iceRoleStates) {
                logger.warn("iceRole not in identified state of list")
              }

              val webRtcTransportStats =
                WebRtcTransportStats(
                  bytesReceived = members["bytesReceived"].toString().toDoubleOrNull(),
                  bytesSent = members["bytesSent"].toString().toDoubleOrNull(),
                  roundTripTime = members["roundTripTime"].toString().toDoubleOrNull(),
                  totalRoundTripTime =
                  members["totalRoundTripTime"].toString().toDoubleOrNull(),
                  availableOutgoingBitrate =
                  members["availableOutgoingBitrate"].toString().toDoubleOrNull(),
                  availableIncomingBitrate =
                  members["availableIncomingBitrate"].toString().toDoubleOrNull(),
                  dtlsCipher = members["dtlsCipher"] as String?,
                  dtlsState = dtlsState,
                  iceRole = iceRole,
                  packetsReceived = members["packetsReceived"].toString().toDoubleOrNull(),
                  packetsSent = members["packetsSent"].toString().toDoubleOrNull(),
                )

              // Overwrites any transport set by an earlier report in the same call.
              parsedRtcStats.transport = webRtcTransportStats
            }

            "candidate-pair" -> {
              // Only the nominated pair is kept; the null check skips pairs that lack the member,
              // and parseBoolean accepts Boolean, string or integer forms.
              if (members["nominated"] != null && parseBoolean(members["nominated"])) {
                val iceCandidatePairStats =
                  IceCandidatePairStats(
                    bytesReceived = members["bytesReceived"].toString().toDoubleOrNull(),
                    bytesSent = members["bytesSent"].toString().toDoubleOrNull(),
                    currentRoundTripTime =
                    members["currentRoundTripTime"].toString().toDoubleOrNull(),
                    totalRoundTripTime =
                    members["totalRoundTripTime"].toString().toDoubleOrNull(),
                    availableOutgoingBitrate =
                    members["availableOutgoingBitrate"].toString().toDoubleOrNull(),
                    availableIncomingBitrate =
                    members["availableIncomingBitrate"].toString().toDoubleOrNull(),
                  )

                // If several nominated pairs appear, the last one seen is kept.
                parsedRtcStats.candidatePair = iceCandidatePairStats
              }
            }
          }
        }
      }

    // Joins each outbound stream to its remote-inbound data by outbound id; a stream with no match
    // gets null, discarding the data built from its own members.
    parsedRtcStats.outboundVideoRtp.entries.forEach { (key, value) ->
      value.remoteData = parsedRtcStats.remoteInboundRtp[key]
    }

    parsedRtcStats.outboundAudioRtp.entries.forEach { (key, value) ->
      value.remoteData = parsedRtcStats.remoteInboundRtp[key]
    }

    val candidatePair = parsedRtcStats.candidatePair
    val transport = parsedRtcStats.transport

    // The nominated candidate pair takes precedence for round-trip and outgoing bitrate; its
    // values are assigned as they are, so a null on the pair clears the transport value.
    if (candidatePair != null) {
      if (transport != null) {
        transport.totalRoundTripTime = candidatePair.totalRoundTripTime
        transport.availableOutgoingBitrate = candidatePair.availableOutgoingBitrate
        transport.roundTripTime = candidatePair.currentRoundTripTime
      } else {
        // Without a transport entry, a transport is built from the pair alone, leaving the DTLS,
        // ICE role and packet fields null.
        parsedRtcStats.transport = WebRtcTransportStats(
          bytesReceived = candidatePair.bytesReceived,
          bytesSent = candidatePair.bytesSent,
          roundTripTime = candidatePair.currentRoundTripTime,
          totalRoundTripTime = candidatePair.totalRoundTripTime,
          availableOutgoingBitrate =
          candidatePair.availableOutgoingBitrate,
          availableIncomingBitrate =
          candidatePair.availableIncomingBitrate,
          dtlsCipher = null,
          dtlsState = null,
          iceRole = null,
          packetsReceived = null,
          packetsSent = null,
        )
      }
    }

    // When a transport RTT and remote-inbound-rtp entries exist, the RTT is replaced by the highest
    // roundTripTime among those entries, and totalRoundTripTime is taken from that same entry. Both
    // start at 0.0; with no remote-inbound-rtp entries the transport values are kept. Example: entries with 0.05
    // and 0.12 give roundTripTime 0.12 plus that entry's total. On a tie the first entry seen is
    // kept.
    if (parsedRtcStats.transport != null) {
      if (parsedRtcStats.transport?.roundTripTime != null && parsedRtcStats.remoteInboundRtp.isNotEmpty()) {
        var maxRoundTripTime = 0.0
        var totalRoundTripTimeEnabledRTT = 0.0
        for (entry in parsedRtcStats.remoteInboundRtp.entries) {
          val roundTripTime = entry.value.roundTripTime
          if (roundTripTime != null) {
            if (roundTripTime > maxRoundTripTime) {
              maxRoundTripTime = roundTripTime
              totalRoundTripTimeEnabledRTT = entry.value.totalRoundTripTime!!
            }
          }
        }
        parsedRtcStats.transport?.roundTripTime = maxRoundTripTime
        parsedRtcStats.transport?.totalRoundTripTime = totalRoundTripTimeEnabledRTT
      }
    }

    return parsedRtcStats
  }

  /**
   * Each producer is refreshed and parsed through generateProducerStreamMap, which also updates
   * the id map; producers whose stats or first-match parse give null are left out.
   */
  override suspend fun getProducersReport(producers: List<Producer>): List<ProducerStatistics> = producers.mapNotNull { producer ->
    val producerStatistics = generateProducerStreamMap(producer, true)
    producerStatistics ?: return@mapNotNull null
    producerStatistics
  }

  /**
   * Same as for producers: each consumer's id map is refreshed, and consumers with no parsed stats
   * are dropped from the list.
   */
  override suspend fun getConsumersReport(consumers: List<Consumer>): List<ConsumerStatistics> = consumers.mapNotNull { consumer ->
    val consumerStatistics = generateConsumerStreamMap(consumer, true)
    consumerStatistics ?: return@mapNotNull null
    consumerStatistics
  }

  /**
   * Wraps the transport's report in a list, giving an empty list when getStats returns null, so
   * parsing then yields an empty result.
   */
  override suspend fun getTransportReport(transport: Transport): List<RtcStatsReport> = listOfNotNull(transport.getStats())

  /**
   * Parses the whole transport report with no owner id, so every RTP entry is resolved through the
   * maps filled at registration. The transport stats are always returned; the producer or consumer
   * list becomes null when any of their ids were unknown, rather than holding partial data.
   */
  override suspend fun getProcessedStats(
    transport: Transport,
    consuming: Boolean,
    producing: Boolean,
  ): ProcessedStatsReport {
    val transportStatsReport = getTransportReport(transport)
    val parsedRtcStats =
      parseRTCReport(
        transportStatsReport,
        listOf(
          "transport",
          "candidate-pair",
          "inbound-rtp",
          "outbound-rtp",
          "remote-inbound-rtp",
        ),
      )
    val webRtcStats = parsedRtcStats.transport

    // The transport stats may be null when the report had neither a transport nor a nominated
    // candidate pair.
    val thisStat =
      TransportStatistics(transport.id, consuming, producing, webRtcStats)

    val producerStreamStats =
      if (parsedRtcStats.staleProducerStreamMap) {
        null
      } else {
        getProducerStatsFromReport(parsedRtcStats)
      }
    val consumerStreamStats =
      if (parsedRtcStats.staleConsumerStreamMap) {
        null
      } else {
        getConsumerStatsFromReport(parsedRtcStats)
      }

    return ProcessedStatsReport(thisStat, producerStreamStats, consumerStreamStats)
  }

  /**
   * Builds one ProducerStatistics per producer by resolving its stored stats ids back to the
   * outbound maps of the same report. If an Error is thrown, it is logged and the producers
   * collected so far are returned.
   */
  override fun getProducerStatsFromReport(report: ParsedRTCStats): List<ProducerStatistics> {
    val producerStats = mutableListOf<ProducerStatistics>()
    try {
      report.producerStreamMap.forEach { (producerId, value) ->
        val pId = producerId.value
        // Ids and stats are filled together during parsing, so each listed id is expected to be
        // present in the report's maps.
        val videoStats =
          value.outboundVideoRtpId.map { videoId -> report.outboundVideoRtp[videoId]!! }
        val audioStats =
          value.outboundAudioRtpId.map { audioId -> report.outboundAudioRtp[audioId]!! }
        producerStats.add(ProducerStatistics(pId, videoStats, audioStats))
      }
    } catch (e: Error) {
      logger.error("getProducersStatsFromReport:  $e, $report")
    }
    return producerStats
  }

  /**
   * Builds one ConsumerStatistics per consumer in the report, resolving its ids to inbound stats
   * and adding peer and producer ids from registration data.
   */
  override fun getConsumerStatsFromReport(report: ParsedRTCStats): List<ConsumerStatistics> {
    val consumerStats = mutableListOf<ConsumerStatistics>()
    try {
      report.consumerStreamMap.forEach { (consumerId, value) ->
        val cId = consumerId.value
        // Both ids are null for a consumer that was never passed through registerConsumer or was
        // deregistered.
        val peerId = consumerPeerIdMap[ConsumerId(cId)]?.peerId
        val producerId = consumerPeerIdMap[ConsumerId(cId)]?.producerId
        val videoStats =
          value.inboundVideoRtpId.map { videoId -> report.inboundVideoRtp[videoId]!! }
        val audioStats =
          value.inboundAudioRtpId.map { audioId -> report.inboundAudioRtp[audioId]!! }
        consumerStats.add(
          ConsumerStatistics(
            consumerId = cId,
            peerId = peerId,
            producerId = producerId,
            videoStats = videoStats,
            audioStats = audioStats,
          ),
        )
      }
    } catch (e: Error) {
      logger.error("getConsumerStatsFromReport:  $e, $report")
    }
    return consumerStats
  }

  /**
   * Runs a host connectivity test against the given ICE servers, or the fallback servers when the
   * list is empty, and reports through the observer. Exceptions thrown while setting up or
   * starting the test are sent to onError.
   */
  override suspend fun getConnectivity(iceServers: List<IceServer>, observer: TestObserver) {
    try {
      val servers: List<IceServer> = iceServers.ifEmpty { fallBackIceServers }

      val config = RtcConfiguration(
        iceServers = servers,
      )

      // These are captured by the callbacks below, which read them when building the
      // IceConnectivity result.
      var errorReport: TestResult? = null
      var hostReport: TestResult? = null
      var stunReport: TestResult? = null
      // Records the host test result and reports the connectivity gathered so far
      val onHostConnTestDone: suspend (Any) -> Unit = { result ->
        errorReport = result as TestResult
        observer.onDone(
          IceConnectivity(
            errorReport?.connectivity,
            hostReport?.connectivity,
            stunReport?.connectivity,
          ),
        )
      }
      // Logs the reason and reports failure along with whatever connectivity values have been
      // captured.
      val onFailure = { reason: String ->
        logger.error("Host Connectivity Failed! reason: $reason")
        observer.onFailure(
          reason,
          IceConnectivity(
            errorReport?.connectivity,
            hostReport?.connectivity,
            stunReport?.connectivity,
          ),
        )
      }

      // The test runs on the shared coroutine scope, so its callbacks may fire after this method
      // returns.
      val connectivityTest = HostConnectivityTest(
        config,
        onHostConnTestDone,
        onFailure,
        coroutineScope,
        logger,
      )
      // Starts the test with a five-second duration.
      connectivityTest.start(5.seconds)
    } catch (e: Exception) {
      logger.error("Error while executing connectivity tests: $e")
      observer.onError(e)
    }
  }

  /**
   * Runs a data throughput test and reports a ThroughputInformation on success, or the reason with
   * null data on failure.
   */
  override suspend fun getThroughput(iceServers: List<IceServer>, observer: TestObserver) {
    try {
      val servers = iceServers.ifEmpty { fallBackIceServers }
      val config = RtcConfiguration(
        iceServers = servers,
      )
      val test = DataThroughputTest(
        config,
        { resultData ->
          resultData as DataThroughputTestResults
          // The two zero arguments fill fields this test does not measure; throughput, rtt and
          // backendRtt come from the result.
          observer.onDone(
            ThroughputInformation(
              resultData.throughput,
              0,
              resultData.rtt,
              0,
              resultData.backendRtt,
            ),
          )
        },
        { reason ->
          logger.error("Throughput test failed! Reason: $reason")

          observer.onFailure(reason, null)
        },
        coroutineScope,
        logger,
      )
      // Starts the throughput test with a twenty-second duration.
      test.start(20.seconds)
    } catch (e: Exception) {
      logger.error("Error while executing throughput tests: $e")
      observer.onError(e)
    }
  }

  /**
   * Runs the connectivity and throughput tests together and reports one combined
   * NetworkQualityInformation once both have finished, in whichever order they finish.
   */
  override suspend fun getNetworkQuality(iceServers: List<IceServer>, observer: TestObserver) {
    var completeConnectivity: IceConnectivity? = null
    var completeThroughPut: ThroughputInformation? = null

    // Reports only when both results are present, so the first test to finish just stores its
    // value and the second triggers onDone.
    fun checkCompletion() {
      if (completeConnectivity != null && completeThroughPut != null) {
        observer.onDone(
          NetworkQualityInformation(
            completeConnectivity!!,
            completeThroughPut!!.throughput,
            completeThroughPut!!.fractionLoss,
            completeThroughPut!!.rtt,
            completeThroughPut!!.jitter,
            completeThroughPut!!.backendRtt,
          ),
        )
      }
    }

    // A result of the wrong type becomes null through as?, so completion then never fires; errors
    // and failures are passed straight to the caller's observer.
    val connectivityTestObserver = InternalTestObserver(
      onDoneCb = { resultData ->
        completeConnectivity = resultData as? IceConnectivity
        checkCompletion()
      },
      onErrorCb = { ex ->
        observer.onError(ex)
      },
      onFailureCb = { reason: String, _: Any? ->
        observer.onFailure(reason, null)
      },
    )
    val throughputTestObserver = InternalTestObserver(
      onDoneCb = { resultData ->
        completeThroughPut = resultData as? ThroughputInformation
        checkCompletion()
      },
      onErrorCb = { ex ->
        observer.onError(ex)
      },
      onFailureCb = { reason: String, _: Any? ->
        observer.onFailure(reason, null)
      },
    )

    // Both tests are started one after the other; each finishes through its own observer, not by
    // returning.
    try {
      getConnectivity(iceServers, connectivityTestObserver)
      getThroughput(iceServers, throughputTestObserver)
    } catch (e: Exception) {
      logger.error("Error while executing network quality test: $e")
      observer.onError(e)
    }
  }

  /**
   * Runs the network quality test and reshapes its result into NetworkInformation, deciding
   * whether the device is connected from the connectivity flags.
   */
  override suspend fun getNetworkInfo(iceServers: List<IceServer>, observer: TestObserver) {
    // isConnected is true when any of host, relay or reflexive connectivity is true; null flags
    // count as not connected.
    val networkQualityObserver = InternalTestObserver(
      onDoneCb = { resultData ->
        resultData as NetworkQualityInformation
        val connectivity = resultData.connectivity
        val isConnected =
          connectivity?.hostConnectivity == true || connectivity?.relayConnectivity == true || connectivity?.reflexiveConnectivity == true
        observer.onDone(
          NetworkInformation(
            isConnected,
            null,
            connectivity,
            resultData.throughput,
            resultData.fractionLoss,
            resultData.rtt,
            resultData.jitter,
            resultData.backendRtt,
          ),
        )
      },
      onFailureCb = { reason: String, data: Any? ->
        observer.onFailure(reason, data)
      },
      onErrorCb = { ex ->
        observer.onError(ex)
      },
    )

    // Failures and errors from the underlying tests are forwarded unchanged to the caller's
    // observer.
    try {
      getNetworkQuality(iceServers, networkQualityObserver)
    } catch (e: Exception) {
      logger.error("Error while executing network quality test: $e")
      observer.onError(e)
    }
  }
}
