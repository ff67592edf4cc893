package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.utils.SynchronizedMap
import com.shepeliev.webrtckmp.MediaStreamTrackKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class RtkSfuClient(
    private val participantController: ParticipantController,
    private val rtkParticipants: RtkParticipants,
    private val callStatsClient: CallStats,
) : IRtkSfu,
    MediaConnectionStateProvider {
    /**
     * Live consumers keyed by id; an entry is added in initConsumer and removed only after its
     * Close event has been handled.
     */
    private val _consumers = SynchronizedMap<ConsumerId, Consumer>()

    private fun handleConsumer(consumer: Consumer) {
        RtkLogger.info("$logTag::handleConsumer::${consumer.kind.name}")
        consumer
            .observer
            .onEach {
                // Only Close events matter here; every other consumer event is ignored.
                if (it.event is SfuMediaEvents.Close) {
                    handleCloseConsumer(consumer.id)
                }
            }.launchIn(serialScope)
    }

    private suspend fun handleCloseConsumer(consumerId: ConsumerId) {
        val consumer =
            _consumers.withLock {
                get(consumerId)
            }
        // A Close for an id not in the map is logged and dropped with no participant callback.
        if (consumer == null) {
            RtkLogger.warn("$logTag::handleCloseConsumer::No consumer found for $consumerId")
            return
        }
        val participant =
            rtkParticipants.joined.find {
                it.id == consumer.peerId
            }
        // If the peer is no longer among the joined participants, the entry is left in the map.
        if (participant == null) {
            RtkLogger.warn("$logTag::handleCloseConsumer::No participant found for consumer id $consumerId")
            return
        }
        val appDataMap = consumer.appData
        // Comparing with true treats null appData, a missing key or a non-boolean value as a
        // regular track.
        if (appDataMap?.get("screenShare") == true) {
            // Only the video track of a screen share ends the share
            if (consumer.kind == MediaStreamTrackKind.Video) {
                // The participant is looked up again by id, and the method stops if they are gone.
                val participant =
                    rtkParticipants.joined.find {
                        it.id == participant.id
                    } ?: return
                participant._screenShareTrack = null
                participantController.onPeerScreenSharedEnded(participant)
            }
        } else {
            if (consumer.kind == MediaStreamTrackKind.Video) {
                participantController.onParticipantVideoMuted(participant)
            } else {
                participantController.onPeerAudioMuted(participant.id)
            }
        }
        _consumers.withLock {
            remove(consumer.id)
        }
    }

    internal fun initConsumer(consumer: Consumer?) {
        if (consumer == null) {
            return
        }
        RtkLogger.info("$logTag::initConsumer::${consumer.kind.name}")
        // Stats registration runs asynchronously and is not awaited before the map insert.
        serialScope.launch {
            callStatsClient.registerConsumer(consumer)
        }
        handleConsumer(consumer)
        // This blocks the calling thread until the map lock is taken and the consumer is stored.
        runBlocking {
            _consumers.withLock {
                append(consumer.id, consumer)
            }
        }
    }

}
