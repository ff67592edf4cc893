/*
 * Turns unified-plan events from the transport's handler into SFU media events on the transport's
 * own observer, and suspends for as long as the handler's flow keeps collecting. ICE candidates
 * pass straight through. Connection-state changes are deduplicated, logged and stored, then used
 * to complete, fail or replace the connection deferred before being forwarded. Data-channel
 * messages are decoded as JSON chunks and routed to a per-label DataChannel wrapper; they are
 * emitted only when a whole message comes back. The closed flag, state field, deferred holder and
 * data-channel map all live on Transport and are shared with it.
 */
package com.mireto.realtimekit.internal.media.webrtc.transport

import com.mireto.realtimekit.internal.media.webrtc.SfuConnectionState
import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents
import com.mireto.realtimekit.internal.media.webrtc.UnifiedPlanEmitData
import com.mireto.realtimekit.internal.media.webrtc.UnifiedPlanEvents
import com.mireto.realtimekit.internal.media.webrtc.datachannel.DCMessageChunked
import com.mireto.realtimekit.internal.media.webrtc.datachannel.DataChannel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

internal class TransportInitObserver(private val transport: Transport) {

    suspend fun invoke(scope: CoroutineScope) {
        transport.handler.observer.collect { data: UnifiedPlanEmitData ->
            when (val event = data.event) {
                is UnifiedPlanEvents.IceCandidate -> {
                    // ICE candidates that arrive after the transport has closed are dropped
                    // instead of being forwarded.
                    if (transport.closed) return@collect
                    transport.observer.emit(
                        SfuEmitData(
                            SfuMediaEvents.IceCandidate(event.candidate),
                        ),
                    )
                }

                is UnifiedPlanEvents.ConnectionStateChange -> {
                    val state = event.state
                    // Repeated reports of the current state are dropped, so logging, deferred
                    // handling and emission happen once per real change.
                    if (state == transport.sfuConnectionState) return@collect

                    transport.logger.info(
                        message = "Media transport connection state changed",
                        attr = mapOf(
                            "direction" to transport.direction.name,
                            "state" to state.name,
                        ),
                    )

                    // The state is stored even when the transport is already closed; in that case
                    // only the forward further down is skipped.
                    transport.sfuConnectionState = state
                    when (state) {
                        SfuConnectionState.Connected ->
                            transport.connectionDeferred.value.complete(Unit)

                        SfuConnectionState.Failed ->
                            transport.connectionDeferred.value.completeExceptionally(
                                IllegalStateException("Transport connection failed"),
                            )

                        // A return to New or Connecting after the deferred has completed swaps in
                        // a fresh one tied to transportJob, so later waiters wait for the next
                        // Connected or Failed instead of seeing the old result. compareAndSet
                        // leaves the holder alone if another caller has already replaced it.
                        SfuConnectionState.New, SfuConnectionState.Connecting -> {
                            val deferred = transport.connectionDeferred.value
                            if (deferred.isCompleted) {
                                transport.connectionDeferred.compareAndSet(
                                    deferred,
                                    CompletableDeferred(transport.transportJob),
                                )
                            }
                        }

                        else -> Unit
                    }

                    // This check comes after the bookkeeping above, so a closed transport still
                    // records the state but emits nothing.
                    if (transport.closed) return@collect
                    transport.observer.emit(
                        SfuEmitData(
                            SfuMediaEvents.ConnectionStateChanged(state),
                        ),
                    )
                }

                is UnifiedPlanEvents.DataChannelMessage -> {
                    val map = event.map as Map<String, Any>
                    val dc = map["channel"] as com.shepeliev.webrtckmp.DataChannel
                    // Wrappers are cached by label under the mutex, so every chunk with a given
                    // label goes to the same DataChannel instance.
                    val dataChannel = transport.dataChannelMutex.withLock {
                        transport._dataChannels.getOrPut(dc.label) {
                            DataChannel(
                                dc,
                                transport.logger,
                            )
                        }
                    }

                    val incomingMessage = map["message"] as String
                    transport.logger.debug(
                        message = "Media data channel message received",
                        attr = mapOf(
                            "channelId" to dc.id.toString(),
                            "channelLabel" to dc.label,
                            "message" to incomingMessage,
                        ),
                    )
                    // A chunk that is not valid DCMessageChunked JSON is logged and dropped, and
                    // collection goes on with the next event.
                    val dataChannelMessage = try {
                        Json.decodeFromString<DCMessageChunked>(incomingMessage)
                    } catch (e: Exception) {
                        transport.logger.warn("Failed to parse media data channel message chunk", e)
                        return@collect
                    }

                    try {
                        val message = dataChannel.processMessage(dataChannelMessage)
                        // Only a non-null result from processMessage is forwarded, paired with the
                        // wrapper so listeners know which channel it came from.
                        if (message != null) {
                            transport.observer.emit(
                                SfuEmitData(
                                    SfuMediaEvents.DataChannelMessage(
                                        mapOf(
                                            "channel" to dataChannel,
                                            "parsedMessage" to message,
                                        ),
                                    ),
                                ),
                            )
                        }
                    } catch (e: Exception) {
                        // Failures while assembling or emitting are logged and swallowed, which
                        // keeps this collector running.
                        transport.logger.warn("Failed to assemble media data channel message chunks", e)
                    }
                }

                else -> return@collect
            }
        }
    }
}
