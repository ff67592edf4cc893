/*
 * Turns a pending consumer creation into a registered remote track. awaitAndConsumeProducer
 * resolves the deferred through resolveConsumer. resolveConsumer gives a second chance to a failed
 * task via the receive transport and returns null on failure. The consumer's joined participant is
 * then found by peer id. Video becomes the participant's screen-share or camera track, and the
 * paused flag picks the mute or unmute notification.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerCreationTaskException
import com.mireto.realtimekit.observability.RtkLogger
import com.shepeliev.webrtckmp.MediaStreamTrackKind
import com.shepeliev.webrtckmp.VideoTrack
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Awaits consumer creation, retrying a failed creation task once, and registers the created [Consumer]
 * with its participant. Closes the consumer if its participant is no longer joined.
 */
internal suspend fun RtkSfuClient.awaitAndConsumeProducer(defConsumer: CompletableDeferred<Consumer?>) {
    // A null consumer from the deferred or from a failed resolution ends processing without
    // registering anything.
    val consumer = resolveConsumer(defConsumer) ?: return

    // register consumer
    val peer = rtkParticipants.joined.firstOrNull { it.id == consumer.peerId }
    if (peer != null) {
        if (consumer.track.kind == MediaStreamTrackKind.Video) {
            // Only a Boolean true under the screenShare key counts; a missing key or non-Boolean
            // value is treated as camera video.
            if ((consumer.appData?.get("screenShare") as? Boolean) == true) {
                // screenshare video
                val rtkPeer = rtkParticipants.joined.firstOrNull { it.id == peer.id }
                if (rtkPeer != null) {
                    rtkPeer._screenShareTrack = consumer.track as VideoTrack
                    participantController.onPeerScreenShareStarted(rtkPeer)
                }
            } else {
                //peer video
                peer._videoEnabled = !consumer.paused
                peer._videoTrack = consumer.track as VideoTrack
                if (peer._videoEnabled) {
                    participantController.onPeerVideoUnmuted(peer.id)
                } else {
                    participantController.onPeerVideoMuted(peer.id)
                }
            }

        } else { //audio
            // screen share audio is not registered with the participant
            if ((consumer.appData?.get("screenShare") as? Boolean) != true) {
                // peer audio
                peer._audioEnabled = !consumer.paused
                if (peer._audioEnabled) {
                    participantController.onPeerAudioUnmuted(peer.id)
                } else {
                    participantController.onPeerAudioMuted(peer.id)
                }
            }
        }
        // Runs for every found participant, including screen-share audio that was not attached to
        // it.
        initConsumer(consumer)
    } else {
        RtkLogger.warn(
            "$logTag: Participant ${consumer.peerId} not found after consumer creation; closing orphan consumer ${consumer.id}",
        )
        consumer.close("participant not found")
    }
}

private suspend fun RtkSfuClient.resolveConsumer(defConsumer: CompletableDeferred<Consumer?>): Consumer? =
    try {
        defConsumer.await()
    } catch (e: ConsumerCreationTaskException) {
        // Only the first task returned for this single exception is awaited; null means no
        // transport or no retried task.
        val retriedTask = _recvTransport?.retryFailedConsumerCreationTasks(listOf(e))?.firstOrNull()
        if (retriedTask != null) {
            try {
                retriedTask.await()
            } catch (ex: Exception) {
                // NonCancellable lets the locked removal finish even when the retry failed through
                // cancellation, before that cancellation is rethrown.
                withContext(NonCancellable) {
                    removeProducerInProgress(e)
                }
                if (ex is CancellationException) throw ex
                if (ex is ConsumerCreationTaskException) {
                    RtkLogger.error("$logTag: Failed to complete consumer creation task again", ex)
                } else {
                    RtkLogger.error("$logTag: Unknown error on creating consumer", ex)
                }
                null
            }
        } else {
            removeProducerInProgress(e)
            RtkLogger.error("$logTag: Transport unavailable, cannot retry consumer creation", e)
            null
        }
    } catch (e: Exception) {
        // Cancellation propagates to the caller; any other failure is logged and yields null
        // without touching the in-progress producers.
        if (e is CancellationException) throw e
        RtkLogger.error("$logTag: Consumer creation task failed", e)
        null
    }
