/*
 * Decodes a binary peer-join broadcast and, once the room is joined, registers the remote peer
 * with the participant controller, attaches each producer it announces, then refreshes the grid.
 * Broadcasts without a participant, or about the local peer, are dropped; any exception while
 * decoding or handling is logged instead of propagated.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.MeetingPeerFlags
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.MeetingPeerMetadata
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import media.ProducerKind
import media.edge.PeerJoinBroadcastResponse

internal suspend fun MediaRoomController.peerJoinedBroadcastEvent(data: ByteArray?) {
    RtkLogger.info("$logTag: Peer Joined Broadcast")
    // Broadcasts that arrive before the room is joined are only logged and otherwise ignored.
    if (roomJoined) {
        try {
            // A null payload makes the !! throw, and the catch below logs it.
            val joinBroadcast = PeerJoinBroadcastResponse.ADAPTER.decode(data!!)
            val inner = joinBroadcast.participant ?: return
            RtkLogger.info("$logTag: Got peer joined with Id: ${inner.peer_id}")
            // Skips the broadcast when it describes this client's own peer id.
            if (peerId == inner.peer_id) return

            participantController().onPeerJoined(
                WebSocketMeetingPeerUser(
                    id = inner.peer_id,
                    userId = inner.user_id ?: "",
                    name = inner.display_name,
                    flags = MeetingPeerFlags(),
                    participantMetadata = MeetingPeerMetadata("", ""),
                ),
            )

            // AUDIO maps to "audio" and every other kind to "video"; a missing transport id or
            // MIME type becomes an empty string.
            for (producer in inner.producer_states) {
                addProducerToParticipant(
                    ProducerState(
                        producerId = ProducerId(producer.producer_id),
                        producingPeerId = inner.peer_id,
                        producingTransportId = producer.producing_transport_id ?: "",
                        kind = if (producer.kind == ProducerKind.AUDIO) "audio" else "video",
                        paused = producer.pause,
                        screenShare = producer.screen_share,
                        mimeType = producer.mime_type ?: "",
                    ),
                )
            }
            // Runs once, after all producers have been added.
            participantController().refreshGridParticipants()
        } catch (e: Exception) {
            RtkLogger.error("${logTag}: Error in peer joined broadcast", e)
        }
    }
}
