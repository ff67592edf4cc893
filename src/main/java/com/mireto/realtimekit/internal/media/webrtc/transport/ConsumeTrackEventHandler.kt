/*
 * Turns a remote track event into a Consumer on this Transport and settles the waiting
 * deferredConsumer with it or with an error. An ended track fails at once. Otherwise the mid is
 * mapped on the handler, and the consumer is built, stored, counted, handed to handleConsumer and
 * announced on observer. Each exit cancels timeoutTimer before settling the deferred.
 */
package com.mireto.realtimekit.internal.media.webrtc.transport

import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerCreationTaskException
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerCreationTaskOptions
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerOptions
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerTrackEvent
import com.shepeliev.webrtckmp.MediaStreamTrackState
import com.shepeliev.webrtckmp.readyState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

/**
 * Handles a consume-track event, completing or failing [deferredConsumer].
 */
internal suspend fun Transport.handleConsumeTrackEvent(
    event: ConsumerTrackEvent,
    timeoutTimer: Job,
    deferredConsumer: CompletableDeferred<Consumer?>,
    exception: ConsumerCreationTaskException,
    options: ConsumerCreationTaskOptions,
) {
    try {
        val track = event.track
        // A null track gives a null state, so it reaches the else branch, where event.track!!
        // throws and the generic catch fails the deferred.
        val trackReadyState = track?.readyState
        if (trackReadyState is MediaStreamTrackState.Ended) {
            timeoutTimer.cancel()
            // An ended track creates no consumer, and the caller gets the supplied exception.
            deferredConsumer.completeExceptionally(exception)
        } else {
            val mid = event.mid
            // The IllegalArgumentException is only logged below, and the deferred receives the
            // supplied exception instead.
            val transceiver =
                event.transceiver
                    ?: throw IllegalArgumentException(
                        "onTrack: expected a non-null transceiver for mid=$mid",
                    )
            // The same mid keys both the transceiver and receiver maps.
            handler.mapMidTransceiver[mid] = transceiver
            handler.mapMidReceiver[mid] = event.receiver
            event.track!!.enabled = true

            // The kind comes from the track itself, not from options.kind, which is used only for
            // logging.
            val createdConsumer =
                Consumer(
                    ConsumerOptions(
                        options.consumerId,
                        options.producerId,
                        options.producingPeerId,
                        options.producingTransportId,
                        event.track.kind,
                        options.paused,
                        options.mimeType,
                        options.appData,
                        mid,
                        handler,
                        event.track,
                        true,
                        getConsumerSsrc(event.track),
                    ),
                    coroutineScope,
                    logger,
                )
            // The consumer is stored by consumerId and counted before handleConsumer and the
            // events see it.
            consumers[options.consumerId] = createdConsumer
            consumerCounter += 1
            handleConsumer(createdConsumer, coroutineScope)
            logger.info(
                "Media consumer created",
                mapOf(
                    "producerId" to options.producerId.value,
                    "trackId" to options.trackId,
                    "producingPeerId" to options.producingPeerId,
                    "kind" to options.kind.name,
                ),
            )
            // NewConsumer is emitted before the deferred completes, so observers hear of the
            // consumer before the awaiting caller resumes.
            observer.emit(SfuEmitData(SfuMediaEvents.NewConsumer(createdConsumer)))

            // This fires only when appData holds the Boolean true, not a string or other truthy
            // value.
            if (options.appData["e2ee"] == true) {
                observer.emit(
                    SfuEmitData(
                        SfuMediaEvents.E2EEConsumerActive(
                            options.consumerId,
                            event.receiver,
                            options.producingPeerId,
                            options.appData,
                        ),
                    ),
                )
            }

            timeoutTimer.cancel()
            deferredConsumer.complete(createdConsumer)
        }
    } catch (error: CancellationException) {
        timeoutTimer.cancel()
        deferredConsumer.completeExceptionally(error)
        throw error
    } catch (error: Exception) {
        // For any other failure, the original error is logged and the caller gets the supplied
        // exception.
        logger.error("Failed to create media consumer", error)
        timeoutTimer.cancel()
        deferredConsumer.completeExceptionally(exception)
    }
}
