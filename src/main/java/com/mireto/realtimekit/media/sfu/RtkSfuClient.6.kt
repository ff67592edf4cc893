package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerOptions
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.utils.DeadlockDetectingMutex
import com.mireto.realtimekit.utils.SynchronizedMap
import com.shepeliev.webrtckmp.VideoTrack
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class RtkSfuClient(
    private val selfController: SelfController,
    private val callStatsClient: CallStats,
    private val logTag: String,
    coroutineContext: CoroutineContext
) : IRtkSfu, MediaConnectionStateProvider {

    private val _producers = SynchronizedMap<ProducerType, Producer>()
    private var _sendTransport: Transport? = null
    /**
     * A single-thread view of Dispatchers.Default, so producer watchers never run in parallel with
     * each other.
     */
    private val serialScope = CoroutineScope(coroutineContext + Dispatchers.Default.limitedParallelism(1))
    private val producerCloseMutex = DeadlockDetectingMutex()

    private suspend fun createProducer(
        producerType: ProducerType,
        options: ProducerOptions,
        onDisconnect: () -> Unit
    ): Producer? {
        RtkLogger.info("$logTag::createProducer::${producerType.name}")
        // With no transport, or a closed one, nothing is produced and the caller gets null.
        if (_sendTransport == null || _sendTransport!!.closed) {
            RtkLogger.info("$logTag: cannot create producer, transport closed")
            return null
        }
        try {
            val producer = _sendTransport!!.produce(options)
            RtkLogger.info("$logTag: got producer, ${producer.kind}")
            // Watches the producer until it closes, independently of this call
            serialScope.launch(start = CoroutineStart.UNDISPATCHED) {
                handleProducer(producerType, producer, onDisconnect)
            }
            // Only one producer per type is kept. If the slot is taken, this producer is not
            // registered, onDisconnect runs and null is returned. Its watcher stays, but its later
            // remove cannot evict the registered one.
            val registered = _producers.withLock { it.putIfAbsent(producerType, producer) == null }
            if (!registered) {
                onDisconnect()
                return null
            }
            callStatsClient.registerProducer(producer)
            if (producer.appData?.get("screenShare") == true) {
                val track = producer.track
                // Null when the screen-share track is not a VideoTrack.
                selfController.onScreenShareStarted(track as? VideoTrack)
            }
            return producer
        } catch (e: Exception) {
            // Rethrown so coroutine cancellation propagates instead of being logged as a produce
            // failure.
            if (e is CancellationException) {
                throw e
            }
            RtkLogger.error("$logTag: Create Producer Error for $producerType", e)
            return null
        }
    }

    // Waits for the producer's close event, runs the close handshake if one came with it,
    // then drops the producer and calls onDisconnect if it was still registered.
    private suspend fun handleProducer(producerType: ProducerType, producer: Producer, onDisconnect: () -> Unit) {
        val closeEvent = producer.observer.first { it.event is SfuMediaEvents.Close }
        val close = closeEvent.event as SfuMediaEvents.Close
        if (close.result != null) {
            val result = close.result
            val offerSdp = result.offerSdp
            val callback = result.callback
            val reason = close.reason ?: "Reason not provided peepoSad"
            RtkLogger.info(
                "$logTag: Producer Id = ${producer.id} closed with reason: $reason"
            )
            // Close handshakes run one at a time across all producers.
            producerCloseMutex.withLock {
                handleProducerClose(producer, offerSdp, callback)
            }
        }

        callStatsClient.deregisterProducer(producer)
        // Removes only if this exact instance is still mapped, so a newer producer of the same
        // type survives and onDisconnect is not fired for it.
        val removed = _producers.withLock { it.remove(producerType, producer) }
        if (removed) {
            onDisconnect()
        }
    }
}
