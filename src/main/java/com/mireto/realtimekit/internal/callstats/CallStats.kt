/*
 * Collects call telemetry by tracking one producing and one consuming transport plus the
 * registered producers and consumers, and feeding them to a measurements object. It also turns
 * call events into timestamped event entries: join, audio and video toggles, disconnect and
 * periodic ping stats. Entries go to an event handler that shares its HTTPDataSink with
 * authentication. startPingStats runs a coroutine loop that assembles transport, producer and
 * consumer reports on each tick until stopPingStats cancels it. The event-sending methods catch
 * exceptions and pass them to the observer instead of throwing.
 */
package com.mireto.realtimekit.internal.callstats

import com.mireto.realtimekit.internal.callstats.datasinks.DataSink
import com.mireto.realtimekit.internal.callstats.datasinks.HTTPDataSink
import com.mireto.realtimekit.internal.callstats.events.EventData
import com.mireto.realtimekit.internal.callstats.events.EventEntry
import com.mireto.realtimekit.internal.callstats.events.EventHandler
import com.mireto.realtimekit.internal.callstats.events.PeerMetaData
import com.mireto.realtimekit.internal.callstats.models.AuthPayload
import com.mireto.realtimekit.internal.callstats.models.Environment
import com.mireto.realtimekit.internal.callstats.models.ProcessedStatsReport
import com.mireto.realtimekit.internal.callstats.observers.CallStatsObserver
import com.mireto.realtimekit.internal.callstats.platform.PlatformInfo
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.observability.IRtkLogger
import com.shepeliev.webrtckmp.IceServer
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlin.time.Duration

internal class CallStats(
    private val callStatsObserver: CallStatsObserver,
    private val env: Environment,
    private val apiClient: IApiClient,
    private val logger: IRtkLogger,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * Only one producing transport is held at a time; registering another replaces it, and while
     * it is null ping stats skip the producing side.
     */
    private var producingTransport: Transport? = null
    /**
     * Keyed by id, so registering a producer with an existing id replaces the earlier entry.
     */
    private val producers = mutableMapOf<ProducerId, Producer>()

    private var consumingTransport: Transport? = null
    private val consumers = mutableMapOf<ConsumerId, Consumer>()

    /**
     * Declared before eventHandler because that property's initializer reads it, and property
     * initializers run top to bottom.
     */
    private var dataSink: DataSink = HTTPDataSink(apiClient)
    private var eventHandler: EventHandler = EventHandler(dataSink, callStatsObserver, logger, coroutineScope)
    private val measurements: Measurements<Producer, Consumer, Transport, IceServer> =
        CallStatsMeasurements(
            callStatsObserver,
            coroutineScope,
            logger,
        )
    /**
     * Starts as an already completed Job so the first startPingStats can cancel it without a null
     * check; cancelling a completed job does nothing.
     */
    private var setIntervalHandler: Job = Job().apply { complete() }

    // Auth
    fun authenticate(authPayload: AuthPayload) {
        try {
            // Failures are only logged, so the caller gets no signal that authentication failed.
            dataSink.authenticate(authPayload)
        } catch (e: Exception) {
            logger.error("Exception while authenticating", e)
        }
    }

    // Producer
    fun registerProducingTransport(transport: Transport) {
        producingTransport = transport
    }

    suspend fun registerProducer(producer: Producer) {
        try {
            // The map is updated before measurements; if registration there throws, the producer
            // stays in the map and still feeds the getProducersReport fallback in
            // sendPingStatsEvent.
            producers[producer.id] = producer
            measurements.registerProducer(producer)
        } catch (e: Exception) {
            logger.error("Exception while registering producer(id=${producer.id})", e)
        }
    }

    // Producer listener on transport close
    fun registerProducerListenerOnTransportClose(producer: Producer) {
        // Also clearing the transport means the next ping sends no producing transport report at
        // all, not just one without this producer.
        deregisterProducer(producer)
        producingTransport = null
    }

    fun deregisterProducer(producer: Producer) {
        // No try/catch here, so an exception from measurements propagates to the caller, unlike
        // registerProducer.
        producers.remove(producer.id)
        measurements.deregisterProducer(producer)
    }

    // Consumer
    fun registerConsumingTransport(transport: Transport) {
        consumingTransport = transport
    }

    suspend fun registerConsumer(consumer: Consumer) {
        try {
            // Same ordering as registerProducer: the consumer is kept in the map even if
            // measurements registration fails.
            consumers[consumer.id] = consumer
            measurements.registerConsumer(consumer)
            logger.info("Registered Consumer with id: ${consumer.id}")
        } catch (e: Exception) {
            logger.error("Exception while registering consumer", e)
        }
    }

    // Consumer listener on transport close
    fun registerConsumerListenerOnTransportClose(consumer: Consumer) {
        // Removes the consumer from the map and from measurements, then clears the consuming
        // transport so ping stats skip that side.
        consumers.remove(consumer.id)
        measurements.deregisterConsumer(consumer)
        consumingTransport = null
    }

    fun sendCallJoinEvent(peerMetaData: PeerMetaData) {
        val platformInfo = PlatformInfo()
        try {
            // Fills fields on the caller's PeerMetaData object in place before wrapping it in the
            // join entry.
            peerMetaData.meetingEnv = env.str
            peerMetaData.deviceInfo.mobile = true
            peerMetaData.deviceInfo.osName = platformInfo.osName
            peerMetaData.deviceInfo.osVersionName = platformInfo.osVersionName
            peerMetaData.deviceInfo.userAgent = platformInfo.userAgent
            peerMetaData.deviceInfo.cpus = platformInfo.cpuCount
            peerMetaData.deviceInfo.memory = platformInfo.totalMemory
            // The same Instant is used as the entry's timestamp and as the handler argument, so
            // both always match.
            val timestamp = Clock.System.now()
            val data =
                EventEntry.CallJoinEntry(
                    timestamp = timestamp,
                    metaData = EventData.CallJoinData(peerMetaData),
                )
            eventHandler.callEvent(data, timestamp)
        } catch (e: Exception) {
            // Errors here go to the observer but are not logged.
            callStatsObserver.onError(e)
        }
    }

    fun sendAudioToggleEvent(on: Boolean) {
        try {
            val timestamp = Clock.System.now()
            val data =
                if (on) {
                    EventEntry.AudioOnEntry(
                        timestamp = timestamp,
                        metaData = EventData.EmptyData,
                    )
                } else {
                    EventEntry.AudioOffEntry(
                        timestamp = timestamp,
                        metaData = EventData.EmptyData,
                    )
                }
            eventHandler.callEvent(data, timestamp)
        } catch (e: Exception) {
            callStatsObserver.onError(e)
        }
    }

    fun sendVideoToggleEvent(on: Boolean) {
        try {
            val timestamp = Clock.System.now()
            val data =
                if (on) {
                    EventEntry.VideoOnEntry(
                        timestamp = timestamp,
                        metaData = EventData.EmptyData,
                    )
                } else {
                    EventEntry.VideoOffEntry(
                        timestamp = timestamp,
                        metaData = EventData.EmptyData,
                    )
                }
            eventHandler.callEvent(data, timestamp)
        } catch (e: Exception) {
            callStatsObserver.onError(e)
        }
    }

    fun startPingStats(interval: Duration) {
        // Cancelling the previous loop first keeps at most one ping loop running when this is
        // called repeatedly.
        setIntervalHandler.cancel()
        setIntervalHandler =
            coroutineScope.launch {
                while (isActive) {
                    // The delay comes before the send, so with a 5-second interval the first event
                    // goes out after about 5 seconds. Later events are spaced 5 seconds plus
                    // however long each send takes.
                    delay(interval)
                    sendPingStatsEvent()
                }
            }
    }

    fun stopPingStats() {
        setIntervalHandler.cancel()
    }

    /**
     * Both sides become null, so later pings carry null transport reports until new transports are
     * registered.
     */
    fun clearTransports() {
        producingTransport = null
        consumingTransport = null
    }

    suspend fun sendPingStatsEvent() {
        try {
            // Each side stays null when its transport is not registered, and the merge below
            // treats null as absent.
            var producingTransportStats: ProcessedStatsReport? = null
            var consumingTransportStats: ProcessedStatsReport? = null

            if (producingTransport != null) {
                producingTransportStats = measurements.getProcessedStats(producingTransport!!, false, true)

                //
                // If producer stream maps are invalid try regenerating them before capturing
                // a new transport report
                //
                if (producingTransportStats.producerReport == null) {
                    // Fallback when the transport report lacks producer data: build reports
                    // directly from the registered producers and attach them if any come back.
                    val producerReports = measurements.getProducersReport(producers.values.toList())
                    if (producerReports.isNotEmpty()) {
                        producingTransportStats.producerReport = producerReports
                    } else {
                        // If no producer reports came back, the processed stats are fetched once
                        // more. A second miss is only warned about, and the event still goes out
                        // with a null producer report.
                        producingTransportStats = measurements.getProcessedStats(producingTransport!!, false, true)
                        if (producingTransportStats.producerReport == null) {
                            // Something is potentially borked, leave it null for now
                            logger.warn("Producer stream maps invalid despite regenerating!")
                        }
                    }
                }
            }

            if (consumingTransport != null) {
                // Mirror of the producing side, fetching from the consuming transport with the
                // flags swapped.
                consumingTransportStats = measurements.getProcessedStats(consumingTransport!!, true, false)
                if (consumingTransportStats.consumerReport == null) {
                    val consumerReports = measurements.getConsumersReport(consumers.values.toList())
                    if (consumerReports.isNotEmpty()) {
                        consumingTransportStats.consumerReport = consumerReports
                    } else {
                        consumingTransportStats = measurements.getProcessedStats(consumingTransport!!, true, false)
                        if (consumingTransportStats.consumerReport == null) {
                            // Something is potentially borked, leave it null for now
                            logger.warn("Consumer stream maps invalid despite regenerating!")
                        }
                    }
                }
            }

            // Reports are merged when both transports provide them, else either side's report is used
            val producerReports =
                consumingTransportStats?.producerReport?.let { rep ->
                    producingTransportStats?.producerReport?.plus(rep) ?: rep
                } ?: producingTransportStats?.producerReport

            // Merged when both transports provide them (consuming transport's entries first), else
            // either side's report is used.
            val consumerReports =
                producingTransportStats?.consumerReport?.let { rep ->
                    consumingTransportStats?.consumerReport?.plus(rep) ?: rep
                } ?: consumingTransportStats?.consumerReport

            // Merge example: if the producing side has producer reports [A] and the consuming side
            // has [B], producerStats is [A, B]. If only the consuming side has [B], it is [B]. If
            // neither has any, it is null.
            val pingStatsData =
                EventData.PingStatsData(
                    producingTransportStats = producingTransportStats?.transportReport,
                    consumingTransportStats = consumingTransportStats?.transportReport,
                    producerStats = producerReports,
                    consumerStats = consumerReports,
                )
            // Taken after the stats are gathered, so it marks when the report was assembled rather
            // than when the tick started.
            val timestamp = Clock.System.now()
            val data =
                EventEntry.PingStatsEntry(
                    timestamp = timestamp,
                    metaData = pingStatsData,
                )
            eventHandler.callEvent(data, timestamp)
        } catch (e: Exception) {
            // Unlike the other send methods, this one both logs the exception and reports it to
            // the observer.
            logger.error("Exception in sendPingStatsEvent", e)
            callStatsObserver.onError(e)
        }
    }

    /**
     * Does not stop the ping loop or clear transports; stopPingStats and clearTransports are
     * separate calls.
     */
    fun sendDisconnectEvent() {
        try {
            val timestamp = Clock.System.now()
            val data =
                EventEntry.DisconnectEntry(
                    timestamp = timestamp,
                    metaData = EventData.EmptyData,
                )
            eventHandler.callEvent(data, timestamp)
        } catch (e: Exception) {
            callStatsObserver.onError(e)
        }
    }
}
