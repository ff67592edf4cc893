package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerCreationTaskException
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.utils.DeadlockDetectingMutex
import com.mireto.realtimekit.utils.SynchronizedMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RtkSfuClient(
    private val recvTransportConfig: TransportConfig,
    private val sendTransportConfig: TransportConfig,
    private val socket: Socket,
    private val engine: Engine,
    private val peerId: String,
    private val meeting: RtkMeeting,
    private val audioPeriodicStatsCollector: AudioPeriodicStatsCollector,
) : IRtkSfu, MediaConnectionStateProvider {

    private companion object {
        const val TAG: String = "RtkSfuClient"
    }

    private val logTag = "$TAG[$peerId]"

    private val _consumers = SynchronizedMap<ConsumerId, Consumer>()

    private var _recvTransport: Transport? = null
    /**
     * Must be initialised before any call reaches the launch below.
     */
    private lateinit var defScope: CoroutineScope

    private val producersInProgressMutex =
        DeadlockDetectingMutex(name = "Producers-In-Progress Mutex")
    val producersInProgress = mutableListOf<ProducerId>()

    override suspend fun handleNewConsumer(list: List<ProducerState>) {
        // Without an open receive transport, the list is dropped and nothing is marked.
        val recvTransport = _recvTransport ?: return
        if (recvTransport.closed) return

        // Check and mark under one lock so that concurrent calls never request a second consumer
        // for the same producer, whether it is still in flight or already consumed.
        val newProducers = producersInProgressMutex.withLock {

            // Locks are taken in this order: producersInProgressMutex, then _consumers.
            val alreadyConsumedProducers = _consumers.withLock {
                alreadyConsumedProducers()
            }

            // Producers that already have a consumer are no longer in progress
            producersInProgress.removeAll { it in alreadyConsumedProducers }

            val newProducers = list
                .filter { !producersInProgress.contains(it.producerId) }
                .filter { it.producerId !in alreadyConsumedProducers }

            // Producers are marked before consume runs outside the lock. The catch below unmarks
            // them if consume throws.
            producersInProgress.addAll(newProducers.map { it.producerId })

            newProducers
        }

        if (newProducers.isEmpty()) {
            RtkLogger.info("$logTag::handleNewConsumer::No new producers to consume")
            return
        }

        try {
            val tasks = _recvTransport!!.consume(newProducers)
            // Each task is awaited in its own coroutine in defScope, so this call does not wait
            // for consumers. Failures from await do not reach the catch below.
            tasks.forEach { task ->
                defScope.launch {
                    initConsumer(task.await())
                }
            }
        } catch (ex: Exception) {
            // Reset producersInProgress before error so we can consume again in times of failure
            withContext(NonCancellable) {
                // NonCancellable lets the unmarking finish even when ex is a
                // CancellationException. Otherwise those producers would stay in progress and be
                // skipped on every later call.
                producersInProgressMutex.withLock {
                    newProducers.forEach {
                        this.producersInProgress.remove(it.producerId)
                    }
                }
            }

            if (ex is CancellationException) {
                // Consumer creation was cancelled because the peer left the grid.
                // Propagate upward rather than treating it as a creation failure.
                RtkLogger.debug("$logTag: consumer creation cancelled (peer left grid)")
                throw ex
            }
            if (ex !is ConsumerCreationTaskException) {
                RtkLogger.error("$logTag: Unknown error on creating consumer", ex)
                return
            }

            // Only the single failed task carried by ex is retried.
            val tasks = _recvTransport!!.retryFailedConsumerCreationTasks(listOf(ex))
            val deferredTask = tasks.first()
            try {
                val consumer = deferredTask.await()

                this.initConsumer(consumer)
            } catch (ex: Exception) {
                if (ex is CancellationException) throw ex
                if (ex is ConsumerCreationTaskException) {
                    RtkLogger.error("$logTag: Failed to complete consumer creation task again", ex)
                } else {
                    RtkLogger.error("$logTag: Unknown error on creating consumer", ex)
                }
            }
        }
        return
    }

    override suspend fun closeConsumer(consumerId: ConsumerId, force: Boolean?) {
        RtkLogger.info("$logTag::closeConsumer::$consumerId")
        closeConsumers(listOf(consumerId), force)
    }
}
