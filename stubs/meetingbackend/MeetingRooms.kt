// Stand-in for the meeting backend (not served, not rebuilt): the rooms, their peers and the /ws protocol.
// Binary frames carry a SocketMessage {event = 1, id = 2, payload = 3}; a reply goes back under the request's
// event and id, an error under event 0xFFFF with the request's id; "2"/"3" text frames are pings and pongs.
// Every answer and broadcast is computed from the peers' own requests.
package meetingbackend

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import io.ktor.server.application.ApplicationCall
import io.ktor.server.netty.NettyApplicationCall
import io.ktor.server.routing.RoutingCall
import io.ktor.server.routing.RoutingPipelineCall
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import media.AudioActivityRequest
import media.Codec
import media.ConsumerState
import media.CreateTransportRequest
import media.CreateTransportResponse
import media.ProducerIdToConsumerMap
import media.ProducerKind
import media.ProducerTrack
import media.RenegotiateRequest
import media.SessionDescription
import media.Target
import media.edge.ConsumePeerResponse
import media.edge.ConsumePeersRequest
import media.edge.ConsumerCloseRequest
import media.edge.ConsumerToggleRequest
import media.edge.GetRoomStateResponse
import media.edge.GlobalPeerPinningRequest
import media.edge.HostMediaControlForAllPeerRequest
import media.edge.HostMediaControlForAllPeerResponse
import media.edge.HostMediaControlForPeerRequest
import media.edge.HostMediaControlForPeerResponse
import media.edge.PeerJoinBroadcastResponse
import media.edge.PeerJoinCompleteResponse
import media.edge.PeerJoinRequest
import media.edge.PeerProducerCreateBroadcastResponse
import media.edge.PeerProducerToggleBroadcastResponse
import media.edge.ProducerCloseRequest
import media.edge.ProducerClosingResponse
import media.edge.ProducerCreateRequest
import media.edge.ProducerCreateResponse
import media.edge.ProducerToggleRequest
import media.edge.RoomParticipants
import media.edge.SelectedPeersResponse
import okio.Buffer
import okio.ByteString.Companion.toByteString
import socket.api.ErrorMessage
import socket.chat.ChatMessage
import socket.chat.DeleteChatMessageRequest
import socket.chat.DeleteChatMessageResponse
import socket.chat.EditChatMessageRequest
import socket.chat.EditChatMessageResponse
import socket.chat.GetChatMessagesResponse
import socket.chat.GetPaginatedChatMessageRoomRequest
import socket.chat.GetPaginatedChatMessageRoomResponse
import socket.chat.PinChatMessageRequest
import socket.chat.PinChatMessageResponse
import socket.chat.SendChatMessageToPeersRequest
import socket.chat.SendChatMessageToPeersResponse
import socket.chat.SendChatMessageToRoomRequest
import socket.chat.SendChatMessageToRoomResponse
import socket.plugin.EnablePluginResponse
import socket.plugin.EnablePluginsResponse
import socket.plugin.PluginStoreDeleteKeysRequest
import socket.plugin.PluginStoreGetKeysRequest
import socket.plugin.PluginStoreInsertKeysRequest
import socket.plugin.PluginStoreItem
import socket.plugin.PluginStoreResponse
import socket.polls.GetPollsResponse
import socket.polls.NewPollRequest
import socket.polls.Poll
import socket.polls.PollOption
import socket.polls.PollVote
import socket.polls.UpdatePollResponse
import socket.polls.VotePollRequest
import socket.livestreaming.DenyStageAccessRequest
import socket.livestreaming.GetStageRequestsResponse
import socket.livestreaming.GrantStageAccessRequest
import socket.livestreaming.LeaveStageRequest
import socket.livestreaming.StageRequest
import socket.room.AcceptWaitingRoomRequests
import socket.room.ActiveRecording
import socket.room.BroadcastMessage
import socket.room.BroadcastType
import socket.room.ConnectedMeetingDump
import socket.room.ConnectedMeetingPeer
import socket.room.CreateConnectedRoomsRequest
import socket.room.CreateConnectedRoomsResponse
import socket.room.CreateRoomResponsePayload
import socket.room.DisableConnectedRoomsRequest
import socket.room.DisableConnectedRoomsResponse
import socket.room.DisableRoomPayload
import socket.room.MovePeersBetweenRoomsRequest
import socket.room.MovedPeer
import socket.room.PeerStatusUpdate
import socket.room.RoomPeerCountResponse
import socket.room.TransferPeer
import socket.room.GetConnectedRoomsDumpResponse
import socket.room.DenyWaitingRoomRequests
import socket.room.GetPeerInfoRequest
import socket.room.GetRoomStageStateResponse
import socket.room.GetWaitingRoomRequests
import socket.room.JoinRoomRequest
import socket.room.Peer
import socket.room.PeerFlags
import socket.room.PeerInfoResponse
import socket.room.RemoveParticipantsRequest
import socket.room.Room
import socket.room.RoomInfoResponse
import socket.room.RoomPeersInfoResponse
import socket.room.StageType
import socket.room.WaitingRoomRequest

/** Event ids: room events are (0 shl 16) + slug, media events 0x03000000 or slug, errors 0xFFFF. */
internal object Events {
    const val GET_PEER_INFO = 0x00
    const val GET_ROOM_PEERS_INFO = 0x02
    const val JOIN_ROOM = 0x03
    const val LEAVE_ROOM = 0x04
    const val GET_ROOM_INFO = 0x05
    const val STARTED = 0x08
    const val STOPPED = 0x09
    const val BROADCAST_MESSAGE = 0x1d
    const val KICK = 0x1e
    const val KICK_ALL = 0x1f
    const val TRANSCRIPT = 0x20
    const val GET_WAITING_ROOM_REQUESTS = 0x21
    const val ACCEPT_WAITING_ROOM_REQUESTS = 0x22
    const val WAITING_ROOM_REQUEST_ACCEPTED = 0x23
    const val DENY_WAITING_ROOM_REQUESTS = 0x24
    const val WAITING_ROOM_REQUEST_REJECTED = 0x25
    const val BROADCAST_TO_PEERS = 0x27
    const val RECORDING_STARTED = 0x28
    const val RECORDING_STOPPED = 0x29
    const val RECORDING_PAUSED = 0x2a
    const val GET_ROOM_STAGE_STATE = 0x2b
    const val GET_CONNECTED_ROOMS_DUMP = 0x14

    /** The stage, the livestream's room count and the connected (breakout) meetings. */
    const val GET_STAGE_REQUESTS = 0x0c
    const val REQUEST_STAGE_ACCESS = 0x0d
    const val CANCEL_STAGE_REQUEST = 0x0e
    const val GRANT_STAGE_REQUEST = 0x0f
    const val DENY_STAGE_REQUEST = 0x10
    const val ROOM_PEER_COUNT = 0x11
    const val JOIN_STAGE = 0x12
    const val LEAVE_STAGE = 0x13
    const val PEER_STAGE_STATUS_UPDATE = 0x26
    const val CREATE_CONNECTED_ROOMS = 0x15
    const val DISABLE_CONNECTED_ROOMS = 0x16
    const val MOVE_PEERS_BETWEEN_ROOMS = 0x17
    const val TRANSFER_PEER = 0x18
    const val MOVED_PEER = 0x19
    const val CONNECTED_ROOMS_UPDATED = 0x1a
    const val CONNECTED_ROOMS_DELETED = 0x1b

    /** Chat (base 1), plugins (base 2) and polls (base 3): the reads the SDK makes when it joins. */
    const val GET_CHAT_MESSAGES = (1 shl 16) + 0
    const val GET_PLUGINS = (2 shl 16) + 0
    const val GET_POLLS = (3 shl 16) + 1

    /** Their writes: chat messages, plugin stores, polls. */
    const val SEND_CHAT_MESSAGE_TO_ROOM = (1 shl 16) + 1
    const val SEND_CHAT_MESSAGE_TO_PEERS = (1 shl 16) + 2
    const val EDIT_CHAT_MESSAGE = (1 shl 16) + 3
    const val DELETE_CHAT_MESSAGE = (1 shl 16) + 4
    const val GET_PAGINATED_CHAT_MESSAGES = (1 shl 16) + 5
    const val PIN_CHAT_MESSAGE = (1 shl 16) + 10
    const val STORE_INSERT_KEYS = (2 shl 16) + 9
    const val STORE_GET_KEYS = (2 shl 16) + 10
    const val STORE_DELETE_KEYS = (2 shl 16) + 11
    const val CREATE_POLL = (3 shl 16) + 0
    const val VOTE_POLL = (3 shl 16) + 2
    const val UPDATE_POLL = (3 shl 16) + 3

    private const val MEDIA = 0x03000000
    const val CREATE_WEBRTC_TRANSPORT = MEDIA or 0x01
    const val PRODUCE = MEDIA or 0x02
    const val CONSUME = MEDIA or 0x03
    const val TOGGLE_PRODUCER = MEDIA or 0x04
    const val TOGGLE_CONSUMER = MEDIA or 0x05
    const val CLOSE_PRODUCER = MEDIA or 0x06
    const val CLOSE_CONSUMER = MEDIA or 0x07
    const val MEDIA_JOIN_ROOM = MEDIA or 0x10
    const val MEDIA_LEAVE_ROOM = MEDIA or 0x11
    const val GLOBAL_PIN_PEER = MEDIA or 0x13
    const val SELF_JOIN_COMPLETE = MEDIA or 0x14
    const val PEER_JOINED_BROADCAST = MEDIA or 0x19
    const val PEER_LEAVE_BROADCAST = MEDIA or 0x1a
    const val PEER_PRODUCER_CREATE_BROADCAST = MEDIA or 0x1b
    const val PEER_PRODUCER_TOGGLE_BROADCAST = MEDIA or 0x1c
    const val PEER_PRODUCER_CLOSE_BROADCAST = MEDIA or 0x1d
    const val GLOBAL_PEER_PIN_BROADCAST = MEDIA or 0x1e
    const val SELECTED_PEER_DIFF = MEDIA or 0x28
    const val RENEGOTIATE_SESSION_DESCRIPTION = MEDIA or 0x32
    const val MEDIA_KICK_PEER = MEDIA or 0x5a
    const val MEDIA_KICK_ALL = MEDIA or 0x5b
    const val HOST_CONTROL_PEER = MEDIA or 0x5d
    const val HOST_CONTROL_ALL_PEERS = MEDIA or 0x5e
    const val AUDIO_ACTIVITY = MEDIA or 0x64

    const val ERROR = 0xFFFF
}

/** The SocketMessage frame, read and written field by field. */
internal class SocketFrame(val event: Int, val id: String?, val payload: ByteArray?) {
    fun encode(): ByteArray {
        val buffer = Buffer()
        val writer = ProtoWriter(buffer)
        if (event != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, event)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, id)
        ProtoAdapter.BYTES.encodeWithTag(writer, 3, payload?.toByteString())
        return buffer.readByteArray()
    }

    companion object {
        fun decode(bytes: ByteArray): SocketFrame {
            val reader = ProtoReader(Buffer().write(bytes))
            var event = 0
            var id: String? = null
            var payload: ByteArray? = null
            val token = reader.beginMessage()
            while (true) {
                when (reader.nextTag()) {
                    -1 -> break
                    1 -> event = ProtoAdapter.INT32.decode(reader)
                    2 -> id = ProtoAdapter.STRING.decode(reader)
                    3 -> payload = ProtoAdapter.BYTES.decode(reader).toByteArray()
                    else -> reader.skip()
                }
            }
            reader.endMessageAndGetUnknownFields(token)
            return SocketFrame(event, id, payload)
        }
    }
}

/** One open /ws socket of a peer; frames go out in order through [out]. */
internal class Connection(val session: DefaultWebSocketServerSession) {
    val out = Channel<Frame>(Channel.UNLIMITED)

    fun send(event: Int, id: String?, payload: ByteArray?) {
        out.trySend(Frame.Binary(true, SocketFrame(event, id, payload).encode()))
    }

    fun close(code: Short, reason: String) {
        out.trySend(Frame.Close(CloseReason(code, reason)))
        out.close()
    }

    /** Closes the TCP connection without a close frame, as a lost network would. */
    fun abort(): Boolean {
        var call: ApplicationCall? = session.call
        while (call != null && call !is NettyApplicationCall) {
            call = when (call) {
                is RoutingCall -> call.pipelineCall
                is RoutingPipelineCall -> call.engineCall
                else -> null
            }
        }
        val channel = (call as? NettyApplicationCall)?.context?.channel() ?: return false
        out.close()
        channel.close()
        return true
    }
}

internal class Producer(
    val id: String,
    val peerId: String,
    val transportId: String,
    val kind: String,
    var paused: Boolean,
    val screenShare: Boolean,
    val appData: String?,
    val mimeType: String?,
    /** The producer's section of the offer it came in, whose codecs its consumers get. */
    val section: SdpSection,
) {
    var closed = false
}

internal class Consumer(
    val id: String,
    val producer: Producer,
    val transportId: String,
    val mid: String,
    var paused: Boolean,
) {
    var closed = false
}

internal class Transport(val id: String, val consuming: Boolean, val identity: SdpIdentity, base: List<SdpSection>) {
    /** The sections as the server sees them, in m-line order. */
    val sections = base.toMutableList()
    var closed = false

    fun nextMid(): String = ((sections.mapNotNull { it.mid.toIntOrNull() }.maxOrNull() ?: -1) + 1).toString()
}

internal class PeerState(val id: String, val claims: TokenClaims, val meeting: Meeting) {
    var name: String = claims.name
    var conn: Connection? = null
    var socketJoined = false
    var waitlisted = false
    var mediaJoined = false
    val transports = LinkedHashMap<String, Transport>()
    val producers = LinkedHashMap<String, Producer>()
    val consumers = LinkedHashMap<String, Consumer>()
    val joinedAt = System.nanoTime()
    var lastSpokeAt = 0L
    var energy = 0
    var removalTimer: java.util.TimerTask? = null

    /** On the stage from the start when the preset gives direct stage access; otherwise after a host's grant and a join. */
    var stage: StageType = if (claims.preset.stageAccess(claims.viewType) == "ALLOWED") StageType.STAGE_TYPE_ON_STAGE else StageType.STAGE_TYPE_OFF_STAGE

    /** Seen by the others: socket-joined and let in. */
    val inRoom: Boolean get() = socketJoined && !waitlisted

    fun openProducers() = producers.values.filter { !it.closed }
}

internal class RecordingState(val id: String) {
    var status = "RECORDING"
}

internal class LivestreamState(val id: String, val url: String, val streamKey: String, val ingestionServer: String) {
    var status = "LIVE"
}

internal class Meeting(val id: String, val title: String) {
    val roomUuid: String = UUID.randomUUID().toString()
    val createdAt = System.currentTimeMillis()
    val peers = LinkedHashMap<String, PeerState>()
    var pinnedPeerId: String? = null
    var activeSpeakerId: String? = null
    val admittedUsers = mutableSetOf<String>()
    val kickedUsers = mutableSetOf<String>()
    var recording: RecordingState? = null
    var livestream: LivestreamState? = null
    val transcriptLines = mutableListOf<String>()
    val chatMessages = mutableListOf<ChatMessage>()
    val polls = mutableListOf<Poll>()
    val activePlugins = mutableListOf<EnablePluginResponse>()
    /** Plugin stores by plugin id and store name, each its items by key. */
    val pluginStores = LinkedHashMap<Pair<String, String>, LinkedHashMap<String, PluginStoreItem>>()

    /** A connected meeting's parent; a parent's connected meetings; participants moved here who have not joined yet. */
    var parent: Meeting? = null
    val connected = mutableListOf<Meeting>()
    val arriving = mutableSetOf<String>()

    /** The parent meeting of a connected meeting's group: its parent, or itself. */
    val root: Meeting get() = parent ?: this

    fun roomPeers() = peers.values.filter { it.inRoom }
}

/** The rooms of the backend and what each socket message does to them. All state is guarded by [lock]. */
internal class Rooms(private val backend: MeetingBackend) {
    val lock = Any()
    val meetings = LinkedHashMap<String, Meeting>()
    private var timer: java.util.Timer? = null

    fun meeting(id: String, title: String = id): Meeting = synchronized(lock) { meetings.getOrPut(id) { Meeting(id, title) } }

    fun stop() {
        synchronized(lock) {
            timer?.cancel()
            timer = null
        }
    }

    //region sockets

    /** A socket of [claims]'s participant opened as peer [peerId]; null when the peer may not connect. */
    fun attach(claims: TokenClaims, peerId: String, oldPeerId: String?, conn: Connection): PeerState? =
        synchronized(lock) {
            val meeting = meeting(claims.meetingId)
            if (claims.participantId in meeting.kickedUsers) return null
            if (oldPeerId != null && oldPeerId != peerId) {
                meeting.peers[oldPeerId]?.takeIf { it.claims.participantId == claims.participantId }?.let { removePeer(it) }
            }
            val existing = meeting.peers[peerId]
            if (existing != null && existing.claims.participantId != claims.participantId) return null
            val peer = existing ?: PeerState(peerId, claims, meeting).also { meeting.peers[peerId] = it }
            peer.removalTimer?.cancel()
            peer.removalTimer = null
            peer.conn?.takeIf { it !== conn }?.close(CloseReason.Codes.NORMAL.code, "Replaced by a new connection")
            peer.conn = conn
            peer
        }

    /** The socket closed; a clean close leaves now, any other loss keeps the peer for a reconnect. */
    fun detach(peer: PeerState, conn: Connection, cleanClose: Boolean) {
        synchronized(lock) {
            if (peer.conn !== conn) return
            peer.conn = null
            if (peer.meeting.peers[peer.id] !== peer) return
            if (cleanClose) {
                removePeer(peer)
            } else {
                val task = object : java.util.TimerTask() {
                    override fun run() {
                        synchronized(lock) {
                            if (peer.conn == null && peer.meeting.peers[peer.id] === peer) removePeer(peer)
                        }
                    }
                }
                peer.removalTimer = task
                val timer = timer ?: java.util.Timer("meetingbackend-rooms", true).also { timer = it }
                timer.schedule(task, backend.reconnectGraceMillis)
            }
        }
    }

    fun dropPeer(peerId: String): Boolean =
        synchronized(lock) { meetings.values.firstNotNullOfOrNull { it.peers[peerId] }?.conn }?.abort() ?: false

    fun onMessage(peer: PeerState, frame: SocketFrame) {
        synchronized(lock) {
            val conn = peer.conn ?: return
            if (peer.meeting.peers[peer.id] !== peer) {
                if (frame.id != null) error(conn, frame, "Peer is not in the meeting")
                return
            }
            try {
                handle(peer, conn, frame)
            } catch (e: Exception) {
                if (frame.id != null) error(conn, frame, e.message ?: e.toString())
            }
        }
    }

    private fun reply(conn: Connection, frame: SocketFrame, payload: ByteArray) = conn.send(frame.event, frame.id, payload)

    private fun error(conn: Connection, frame: SocketFrame, message: String) =
        conn.send(Events.ERROR, frame.id, ErrorMessage(message = message).encode())

    private fun sendTo(peers: Iterable<PeerState>, event: Int, payload: ByteArray) = peers.forEach { it.conn?.send(event, null, payload) }

    private fun others(peer: PeerState) = peer.meeting.roomPeers().filter { it !== peer }

    //endregion

    private fun handle(peer: PeerState, conn: Connection, frame: SocketFrame) {
        val meeting = peer.meeting
        val payload = frame.payload ?: ByteArray(0)
        when (frame.event) {
            Events.JOIN_ROOM -> joinRoom(peer, conn, frame, JoinRoomRequest.ADAPTER.decode(payload))
            Events.GET_ROOM_PEERS_INFO ->
                reply(conn, frame, RoomPeersInfoResponse(peers = meeting.peers.values.filter { it.socketJoined }.map { it.toPeer() }).encode())
            Events.GET_PEER_INFO -> {
                val id = GetPeerInfoRequest.ADAPTER.decode(payload).peer_id
                reply(conn, frame, PeerInfoResponse(peer = meeting.peers[id]?.takeIf { it.socketJoined }?.toPeer()).encode())
            }
            Events.GET_ROOM_INFO -> reply(conn, frame, RoomInfoResponse(room = meeting.toRoom()).encode())
            Events.GET_ROOM_STAGE_STATE -> {
                fun on(stage: StageType) = meeting.roomPeers().filter { it.stage == stage }.map { it.id }
                val state =
                    GetRoomStageStateResponse(
                        on_stage_peers = on(StageType.STAGE_TYPE_ON_STAGE),
                        approved_stage_peers = on(StageType.STAGE_TYPE_APPROVED_STAGE),
                        requested_stage_peers = on(StageType.STAGE_TYPE_REQUESTED_STAGE),
                    )
                reply(conn, frame, state.encode())
            }
            Events.GET_CONNECTED_ROOMS_DUMP -> {
                val parent = meeting.root
                reply(conn, frame, GetConnectedRoomsDumpResponse(parent_meeting = parent.toDump(), meetings = parent.connected.map { it.toDump() }).encode())
            }
            Events.GET_CHAT_MESSAGES -> reply(conn, frame, GetChatMessagesResponse(messages = meeting.chatMessages.filter { peer.sees(it) }).encode())
            Events.GET_POLLS -> reply(conn, frame, GetPollsResponse(polls = meeting.polls.toList()).encode())
            Events.GET_PLUGINS -> reply(conn, frame, EnablePluginsResponse(plugins = meeting.activePlugins.toList()).encode())
            Events.SEND_CHAT_MESSAGE_TO_ROOM -> {
                val request = SendChatMessageToRoomRequest.ADAPTER.decode(payload)
                val message = newChatMessage(peer, request.payload_type, request.payload, emptyList())
                sendChat(peer, conn, frame, message, SendChatMessageToRoomResponse(message = message).encode())
            }
            Events.SEND_CHAT_MESSAGE_TO_PEERS -> {
                val request = SendChatMessageToPeersRequest.ADAPTER.decode(payload)
                val message = newChatMessage(peer, request.payload_type, request.payload, request.target_user_ids.distinct())
                sendChat(peer, conn, frame, message, SendChatMessageToPeersResponse(message = message).encode())
            }
            Events.EDIT_CHAT_MESSAGE -> {
                val request = EditChatMessageRequest.ADAPTER.decode(payload)
                val index = meeting.chatMessages.indexOfFirst { it.chat_id == request.chat_id && peer.sees(it) }
                if (index < 0) return reply(conn, frame, EditChatMessageResponse().encode())
                val old = meeting.chatMessages[index]
                if (old.user_id != peer.claims.participantId) return error(conn, frame, "Unauthorized: only the sender may edit a message")
                val edited = old.copy(payload_type = request.payload_type ?: old.payload_type, payload = request.payload ?: old.payload, is_edited = true)
                meeting.chatMessages[index] = edited
                sendChat(peer, conn, frame, edited, EditChatMessageResponse(message = edited).encode())
            }
            Events.DELETE_CHAT_MESSAGE -> {
                val request = DeleteChatMessageRequest.ADAPTER.decode(payload)
                val message = meeting.chatMessages.firstOrNull { it.chat_id == request.chat_id && peer.sees(it) } ?: return error(conn, frame, "Unknown message ${request.chat_id}")
                if (message.user_id != peer.claims.participantId) return error(conn, frame, "Unauthorized: only the sender may delete a message")
                meeting.chatMessages.remove(message)
                sendChat(peer, conn, frame, message, DeleteChatMessageResponse(chat_id = message.chat_id).encode())
            }
            Events.PIN_CHAT_MESSAGE -> {
                val request = PinChatMessageRequest.ADAPTER.decode(payload)
                val index = meeting.chatMessages.indexOfFirst { it.chat_id == request.chat_id && it.target_user_ids.isEmpty() }
                if (index < 0) return error(conn, frame, "Unknown public message ${request.chat_id}")
                val pinned = meeting.chatMessages[index].copy(pinned = request.pinned)
                meeting.chatMessages[index] = pinned
                sendChat(peer, conn, frame, pinned, PinChatMessageResponse(chat_id = pinned.chat_id, pinned = pinned.pinned, message = pinned).encode())
            }
            Events.GET_PAGINATED_CHAT_MESSAGES -> reply(conn, frame, chatPage(peer, GetPaginatedChatMessageRoomRequest.ADAPTER.decode(payload)).encode())
            Events.CREATE_POLL -> {
                if (!peer.claims.preset.host) return error(conn, frame, "Unauthorized: creating polls is not allowed")
                val request = NewPollRequest.ADAPTER.decode(payload)
                val poll =
                    Poll(
                        poll_id = UUID.randomUUID().toString(),
                        question = request.question,
                        options = request.options.map { PollOption(text = it, count = 0) },
                        anonymous = request.anonymous,
                        hide_votes = request.hide_votes,
                        created_by = peer.name,
                    )
                meeting.polls += poll
                reply(conn, frame, UpdatePollResponse(poll = poll).encode())
                sendTo(others(peer), Events.CREATE_POLL, UpdatePollResponse(poll = poll).encode())
            }
            Events.VOTE_POLL -> {
                val request = VotePollRequest.ADAPTER.decode(payload)
                val index = meeting.polls.indexOfFirst { it.poll_id == request.poll_id }
                val poll = meeting.polls.getOrNull(index) ?: return error(conn, frame, "Unknown poll ${request.poll_id}")
                if (request.index !in poll.options.indices.map { it.toLong() }) return error(conn, frame, "Unknown option ${request.index}")
                if (poll.options.any { option -> option.votes.any { it.user_id == peer.claims.participantId } }) return error(conn, frame, "Already voted in this poll")
                val vote = PollVote(user_id = peer.claims.participantId, name = peer.name)
                val voted =
                    poll.copy(
                        options = poll.options.mapIndexed { i, option -> if (i.toLong() != request.index) option else option.copy(votes = option.votes + vote, count = (option.count ?: 0) + 1) },
                    )
                meeting.polls[index] = voted
                reply(conn, frame, UpdatePollResponse(poll = voted).encode())
                sendTo(others(peer), Events.UPDATE_POLL, UpdatePollResponse(poll = voted).encode())
            }
            Events.STORE_INSERT_KEYS -> {
                val request = PluginStoreInsertKeysRequest.ADAPTER.decode(payload)
                val store = meeting.pluginStores.getOrPut(request.plugin_id to request.store_name) { LinkedHashMap() }
                val now = java.time.Instant.now().toString()
                val items = request.insert_keys.map { PluginStoreItem(timestamp = now, peer_id = peer.id, store_key = it.key, payload = it.payload ?: okio.ByteString.EMPTY) }
                items.forEach { store[it.store_key] = it }
                val response = PluginStoreResponse(plugin_id = request.plugin_id, store_name = request.store_name, store_items = items).encode()
                reply(conn, frame, response)
                sendTo(others(peer), Events.STORE_INSERT_KEYS, response)
            }
            Events.STORE_GET_KEYS -> {
                val request = PluginStoreGetKeysRequest.ADAPTER.decode(payload)
                val store = meeting.pluginStores[request.plugin_id to request.store_name].orEmpty()
                val items = if (request.get_keys.isEmpty()) store.values.toList() else request.get_keys.mapNotNull { store[it.key] }
                reply(conn, frame, PluginStoreResponse(plugin_id = request.plugin_id, store_name = request.store_name, store_items = items).encode())
            }
            Events.STORE_DELETE_KEYS -> {
                val request = PluginStoreDeleteKeysRequest.ADAPTER.decode(payload)
                val store = meeting.pluginStores[request.plugin_id to request.store_name]
                val now = java.time.Instant.now().toString()
                val items = request.delete_keys.filter { store?.remove(it.key) != null }.map { PluginStoreItem(timestamp = now, peer_id = peer.id, store_key = it.key) }
                val response = PluginStoreResponse(plugin_id = request.plugin_id, store_name = request.store_name, store_items = items).encode()
                reply(conn, frame, response)
                sendTo(others(peer), Events.STORE_DELETE_KEYS, response)
            }
            Events.LEAVE_ROOM -> {
                reply(conn, frame, PeerInfoResponse(peer = peer.toPeer()).encode())
                removePeer(peer)
            }
            Events.KICK, Events.MEDIA_KICK_PEER -> {
                if (!peer.claims.preset.host) return error(conn, frame, "Unauthorized: kick_participant is not allowed")
                RemoveParticipantsRequest.ADAPTER.decode(payload).peer_ids
                    .mapNotNull { meeting.peers[it] }
                    .filter { it !== peer }
                    .forEach { kick(it) }
                reply(conn, frame, ByteArray(0))
            }
            Events.KICK_ALL, Events.MEDIA_KICK_ALL -> {
                if (!peer.claims.preset.host) return error(conn, frame, "Unauthorized: kick_participant is not allowed")
                // Ending the meeting for all removes the host as well, once it has its answer.
                meeting.peers.values.filter { it !== peer }.toList().forEach { kick(it) }
                reply(conn, frame, ByteArray(0))
                kick(peer)
            }
            Events.GET_WAITING_ROOM_REQUESTS -> reply(conn, frame, waitlist(meeting, peer).encode())
            Events.ACCEPT_WAITING_ROOM_REQUESTS -> {
                if (!peer.claims.preset.host) return error(conn, frame, "Unauthorized: accept_waiting_requests is not allowed")
                admit(meeting, AcceptWaitingRoomRequests.ADAPTER.decode(payload).user_ids)
            }
            Events.DENY_WAITING_ROOM_REQUESTS -> {
                if (!peer.claims.preset.host) return error(conn, frame, "Unauthorized: accept_waiting_requests is not allowed")
                deny(meeting, DenyWaitingRoomRequests.ADAPTER.decode(payload).user_ids)
            }
            Events.BROADCAST_MESSAGE -> sendTo(meeting.roomPeers(), Events.BROADCAST_MESSAGE, payload)
            Events.BROADCAST_TO_PEERS -> {
                val message = BroadcastMessage.ADAPTER.decode(payload)
                val targets =
                    if (message.broadcast_type == BroadcastType.BROADCAST_TYPE_ROOMS) {
                        message.ids.mapNotNull { meetings[it] }.flatMap { it.roomPeers() }
                    } else {
                        message.ids.mapNotNull { meeting.peers[it] }.filter { it.inRoom }
                    }
                sendTo(targets.filter { it !== peer }, Events.BROADCAST_TO_PEERS, payload)
            }
            Events.GET_STAGE_REQUESTS -> reply(conn, frame, stageRequests(meeting, peer).encode())
            Events.REQUEST_STAGE_ACCESS -> {
                if (peer.claims.preset.stageAccess(peer.claims.viewType) != "CAN_REQUEST") return error(conn, frame, "Unauthorized: stage requests are not allowed")
                if (peer.stage == StageType.STAGE_TYPE_OFF_STAGE) setStage(peer, StageType.STAGE_TYPE_REQUESTED_STAGE)
            }
            Events.CANCEL_STAGE_REQUEST -> if (peer.stage == StageType.STAGE_TYPE_REQUESTED_STAGE) setStage(peer, StageType.STAGE_TYPE_OFF_STAGE)
            Events.GRANT_STAGE_REQUEST, Events.DENY_STAGE_REQUEST -> {
                if (!peer.claims.preset.host) return error(conn, frame, "Unauthorized: can_accept_production_requests is not allowed")
                val grant = frame.event == Events.GRANT_STAGE_REQUEST
                val ids = if (grant) GrantStageAccessRequest.ADAPTER.decode(payload).peer_ids else DenyStageAccessRequest.ADAPTER.decode(payload).user_ids
                stagePeers(meeting, ids).filter { it.stage == StageType.STAGE_TYPE_REQUESTED_STAGE }.forEach {
                    it.conn?.send(frame.event, null, ByteArray(0))
                    setStage(it, if (grant) StageType.STAGE_TYPE_APPROVED_STAGE else StageType.STAGE_TYPE_OFF_STAGE)
                }
            }
            Events.JOIN_STAGE -> {
                if (peer.stage != StageType.STAGE_TYPE_APPROVED_STAGE && peer.claims.preset.stageAccess(peer.claims.viewType) != "ALLOWED") return error(conn, frame, "Unauthorized: not allowed on the stage")
                setStage(peer, StageType.STAGE_TYPE_ON_STAGE)
            }
            Events.LEAVE_STAGE -> {
                // A peer takes itself off the stage; a host may take others off (a stage kick).
                val targets = stagePeers(meeting, LeaveStageRequest.ADAPTER.decode(payload).peer_ids)
                if (targets.any { it !== peer } && !peer.claims.preset.host) return error(conn, frame, "Unauthorized: can_accept_production_requests is not allowed")
                targets.filter { it.stage == StageType.STAGE_TYPE_ON_STAGE || it.stage == StageType.STAGE_TYPE_APPROVED_STAGE }.forEach { setStage(it, StageType.STAGE_TYPE_OFF_STAGE) }
            }
            Events.CREATE_CONNECTED_ROOMS -> {
                if (!peer.claims.preset.host) return error(conn, frame, "Unauthorized: can_alter_connected_meetings is not allowed")
                val parent = meeting.root
                val created =
                    CreateConnectedRoomsRequest.ADAPTER.decode(payload).payloads.map { request ->
                        val id = UUID.randomUUID().toString()
                        this@Rooms.meeting(id, request.title ?: id).also { it.parent = parent; parent.connected += it }
                    }
                val response = CreateConnectedRoomsResponse(payloads = created.map { CreateRoomResponsePayload(id = it.id, title = it.title) }).encode()
                reply(conn, frame, response)
                sendTo(parent.groupPeers(), Events.CONNECTED_ROOMS_UPDATED, response)
            }
            Events.DISABLE_CONNECTED_ROOMS -> {
                if (!peer.claims.preset.host) return error(conn, frame, "Unauthorized: can_alter_connected_meetings is not allowed")
                val parent = meeting.root
                val ids = DisableConnectedRoomsRequest.ADAPTER.decode(payload).payloads.map { it.id }
                val disabled = parent.connected.filter { it.id in ids }
                val peers = parent.groupPeers()
                parent.connected -= disabled
                val response = DisableConnectedRoomsResponse(payloads = disabled.map { DisableRoomPayload(id = it.id) }).encode()
                reply(conn, frame, response)
                sendTo(peers, Events.CONNECTED_ROOMS_DELETED, response)
            }
            Events.MOVE_PEERS_BETWEEN_ROOMS -> {
                if (!peer.claims.preset.host) return error(conn, frame, "Unauthorized: can_alter_connected_meetings is not allowed")
                val request = MovePeersBetweenRoomsRequest.ADAPTER.decode(payload)
                val parent = meeting.root
                val group = listOf(parent) + parent.connected
                val source = group.firstOrNull { it.id == request.source_meeting_id } ?: return error(conn, frame, "Unknown meeting ${request.source_meeting_id}")
                val destination = group.firstOrNull { it.id == request.destination_meeting_id } ?: return error(conn, frame, "Unknown meeting ${request.destination_meeting_id}")
                // Each moved peer gets a token of the destination for the same participant and switches over to it.
                request.payloads.mapNotNull { move -> source.roomPeers().firstOrNull { it.claims.participantId == move.id || it.id == move.id } }.forEach { moved ->
                    val claims = moved.claims
                    val token = backend.issueToken(destination.id, moved.name, claims.preset, title = destination.title, viewType = claims.viewType, participantId = claims.participantId)
                    destination.arriving += claims.participantId
                    moved.conn?.send(Events.TRANSFER_PEER, null, TransferPeer(meeting_id = destination.id, auth_token = token).encode())
                }
                reply(conn, frame, ByteArray(0))
            }

            Events.MEDIA_JOIN_ROOM -> {
                if (!peer.inRoom) return error(conn, frame, if (peer.waitlisted) "Peer is waiting in the waiting room" else "Peer has not joined the room")
                PeerJoinRequest.ADAPTER.decode(payload).display_name?.takeIf { it.isNotBlank() }?.let { peer.name = it }
                reply(conn, frame, ByteArray(0))
            }
            Events.CREATE_WEBRTC_TRANSPORT -> createTransport(peer, conn, frame, CreateTransportRequest.ADAPTER.decode(payload))
            Events.SELF_JOIN_COMPLETE -> joinComplete(peer, conn, frame)
            Events.PRODUCE -> produce(peer, conn, frame, ProducerCreateRequest.ADAPTER.decode(payload))
            Events.CONSUME -> consume(peer, conn, frame, ConsumePeersRequest.ADAPTER.decode(payload))
            Events.RENEGOTIATE_SESSION_DESCRIPTION -> {
                val request = RenegotiateRequest.ADAPTER.decode(payload)
                if (peer.transports[request.transport_id] == null) return error(conn, frame, "Unknown transport ${request.transport_id}")
                reply(conn, frame, ByteArray(0))
            }
            Events.TOGGLE_PRODUCER -> {
                val request = ProducerToggleRequest.ADAPTER.decode(payload)
                val producer = peer.producers[request.producer_id]?.takeIf { !it.closed } ?: return
                producer.paused = request.pause
                sendTo(others(peer), Events.PEER_PRODUCER_TOGGLE_BROADCAST, toggleBroadcast(producer, peer.id))
            }
            Events.TOGGLE_CONSUMER -> {
                val request = ConsumerToggleRequest.ADAPTER.decode(payload)
                peer.consumers[request.consumer_id]?.paused = request.pause
            }
            Events.CLOSE_PRODUCER -> {
                val request = ProducerCloseRequest.ADAPTER.decode(payload)
                val producer = peer.producers[request.producer_id] ?: return error(conn, frame, "Unknown producer ${request.producer_id}")
                closeProducer(producer)
                val transport = peer.transports[producer.transportId]
                val description = request.description?.takeIf { it.sdp.isNotBlank() && transport != null }?.let {
                    SessionDescription(target = Target.PUBLISHER, type = "answer", sdp = SfuSdp.answer(it.sdp, transport!!.identity))
                }
                reply(conn, frame, ProducerClosingResponse(description = description).encode())
            }
            Events.CLOSE_CONSUMER -> ConsumerCloseRequest.ADAPTER.decode(payload).consumer_ids.forEach { peer.consumers[it]?.closed = true }
            Events.MEDIA_LEAVE_ROOM -> {
                leaveMedia(peer)
                reply(conn, frame, ByteArray(0))
            }
            Events.GLOBAL_PIN_PEER -> {
                if (!peer.claims.preset.host) return error(conn, frame, "Unauthorized: pin_participant is not allowed")
                val target = GlobalPeerPinningRequest.ADAPTER.decode(payload).peer_id
                meeting.pinnedPeerId = target.ifEmpty { null }
                sendTo(meeting.roomPeers(), Events.GLOBAL_PEER_PIN_BROADCAST, GlobalPeerPinningRequest(peer_id = target).encode())
            }
            Events.HOST_CONTROL_PEER -> {
                val request = HostMediaControlForPeerRequest.ADAPTER.decode(payload)
                if (!mayControl(peer, request.audio, request.video, request.screenshare)) return error(conn, frame, "Unauthorized: host control is not allowed")
                val target = meeting.peers[request.peer_id]?.takeIf { it.inRoom } ?: return error(conn, frame, "Unknown peer ${request.peer_id}")
                pauseFor(target, peer, request.audio, request.video, request.screenshare)
                reply(conn, frame, HostMediaControlForPeerResponse(status = "success").encode())
            }
            Events.HOST_CONTROL_ALL_PEERS -> {
                val request = HostMediaControlForAllPeerRequest.ADAPTER.decode(payload)
                if (!mayControl(peer, request.audio, request.video, request.screenshare)) return error(conn, frame, "Unauthorized: host control is not allowed")
                others(peer).forEach { pauseFor(it, peer, request.audio, request.video, request.screenshare) }
                reply(conn, frame, HostMediaControlForAllPeerResponse(status = "success").encode())
            }
            Events.AUDIO_ACTIVITY -> audioActivity(peer, AudioActivityRequest.ADAPTER.decode(payload))
            else -> if (frame.id != null) error(conn, frame, "Event ${"0x%x".format(frame.event)} is not handled by this backend")
        }
    }

    //region room, waiting room, leave, kick

    private fun joinRoom(peer: PeerState, conn: Connection, frame: SocketFrame, request: JoinRoomRequest) {
        val meeting = peer.meeting
        request.peer?.display_name?.takeIf { it.isNotBlank() }?.let { peer.name = it }
        val firstJoin = !peer.socketJoined
        peer.socketJoined = true
        if (firstJoin) {
            peer.waitlisted = peer.claims.waitingRoom && !peer.claims.preset.host && peer.claims.participantId !in meeting.admittedUsers
        }
        reply(conn, frame, PeerInfoResponse(peer = peer.toPeer()).encode())
        if (peer.waitlisted) {
            pushWaitlist(meeting)
        } else {
            sendTo(others(peer), Events.JOIN_ROOM, PeerInfoResponse(peer = peer.toPeer()).encode())
            sendViewerCount(meeting)
            // A moved participant has arrived: the connected meetings hear where it is now.
            if (meeting.arriving.remove(peer.claims.participantId)) {
                sendTo(meeting.root.groupPeers(), Events.MOVED_PEER, MovedPeer(meeting_id = meeting.id, custom_participant_id = peer.claims.participantId).encode())
            }
        }
    }

    private fun waitlist(meeting: Meeting, asker: PeerState): GetWaitingRoomRequests =
        GetWaitingRoomRequests(
            requests =
                if (!asker.claims.preset.host) emptyList()
                else meeting.peers.values.filter { it.socketJoined && it.waitlisted }.map {
                    WaitingRoomRequest(
                        peer_id = it.id,
                        user_id = it.claims.participantId,
                        display_name = it.name,
                        custom_participant_id = it.claims.participantId,
                        preset_name = it.claims.preset.presetName,
                    )
                },
        )

    /** Hosts get the whole waiting list whenever it changes. */
    private fun pushWaitlist(meeting: Meeting) {
        meeting.roomPeers().filter { it.claims.preset.host }.forEach {
            it.conn?.send(Events.GET_WAITING_ROOM_REQUESTS, null, waitlist(meeting, it).encode())
        }
    }

    private fun admit(meeting: Meeting, userIds: List<String>) {
        val admitted = meeting.peers.values.filter { it.waitlisted && it.claims.participantId in userIds }
        admitted.forEach { peer ->
            meeting.admittedUsers += peer.claims.participantId
            peer.waitlisted = false
            peer.conn?.send(Events.WAITING_ROOM_REQUEST_ACCEPTED, null, PeerInfoResponse(peer = peer.toPeer()).encode())
            sendTo(others(peer), Events.JOIN_ROOM, PeerInfoResponse(peer = peer.toPeer()).encode())
        }
        if (admitted.isNotEmpty()) pushWaitlist(meeting)
        if (admitted.isNotEmpty()) sendViewerCount(meeting)
    }

    private fun deny(meeting: Meeting, userIds: List<String>) {
        val denied = meeting.peers.values.filter { it.waitlisted && it.claims.participantId in userIds }
        denied.forEach { peer ->
            peer.conn?.send(Events.WAITING_ROOM_REQUEST_REJECTED, null, PeerInfoResponse(peer = peer.toPeer()).encode())
            meeting.peers.remove(peer.id)
        }
        if (denied.isNotEmpty()) pushWaitlist(meeting)
    }

    /** The peer leaves the meeting: its media, then the room; the others are told. */
    fun removePeer(peer: PeerState) {
        val meeting = peer.meeting
        if (meeting.peers[peer.id] !== peer) return
        leaveMedia(peer)
        val wasVisible = peer.inRoom
        val wasWaiting = peer.socketJoined && peer.waitlisted
        meeting.peers.remove(peer.id)
        peer.removalTimer?.cancel()
        if (meeting.pinnedPeerId == peer.id) meeting.pinnedPeerId = null
        if (meeting.activeSpeakerId == peer.id) meeting.activeSpeakerId = null
        if (wasVisible) sendTo(meeting.roomPeers(), Events.LEAVE_ROOM, PeerInfoResponse(peer = peer.toPeer()).encode())
        if (wasVisible) sendViewerCount(meeting)
        if (wasWaiting) pushWaitlist(meeting)
    }

    /**
     * The kicked participant leaves and hears it on its own socket, which stays open for its client to close (its
     * requests meanwhile get "Peer is not in the meeting"); it may not come back.
     */
    private fun kick(target: PeerState) {
        val meeting = target.meeting
        meeting.kickedUsers += target.claims.participantId
        removePeer(target)
        target.conn?.send(Events.LEAVE_ROOM, null, PeerInfoResponse(peer = target.toPeer()).encode())
    }

    //endregion

    //region media room

    private fun createTransport(peer: PeerState, conn: Connection, frame: SocketFrame, request: CreateTransportRequest) {
        val offer = request.description?.sdp?.takeIf { it.isNotBlank() } ?: return error(conn, frame, "Transport offer is missing")
        // A new transport of one direction replaces the old one, with what it carried.
        peer.transports.values.filter { it.consuming == request.consuming && !it.closed }.forEach { closeTransport(peer, it) }
        val transport = Transport(UUID.randomUUID().toString(), request.consuming, backend.newSdpIdentity(), SfuSdp.parse(offer).map(SfuSdp::answerSection))
        peer.transports[transport.id] = transport
        val answer = SfuSdp.write(transport.sections, transport.identity, "answer")
        val target = if (request.consuming) Target.SUBSCRIBER else Target.PUBLISHER
        reply(conn, frame, CreateTransportResponse(transport_id = transport.id, description = SessionDescription(target = target, type = "answer", sdp = answer)).encode())
    }

    private fun closeTransport(peer: PeerState, transport: Transport) {
        transport.closed = true
        peer.producers.values.filter { it.transportId == transport.id && !it.closed }.forEach { closeProducer(it) }
        peer.consumers.values.filter { it.transportId == transport.id }.forEach { it.closed = true }
    }

    private fun joinComplete(peer: PeerState, conn: Connection, frame: SocketFrame) {
        if (!peer.inRoom) return error(conn, frame, "Peer has not joined the room")
        val meeting = peer.meeting
        val firstJoin = !peer.mediaJoined
        peer.mediaJoined = true
        val others = others(peer).filter { it.mediaJoined }
        reply(
            conn,
            frame,
            PeerJoinCompleteResponse(
                room_state = GetRoomStateResponse(room_uuid = meeting.roomUuid),
                participants = others.map { it.toRoomParticipants() },
                selected_peers = SelectedPeersResponse(audio_peers = speakerOrder(meeting, peer)),
                max_preferred_streams = peer.claims.preset.maxVideoStreams,
            ).encode(),
        )
        if (firstJoin) {
            sendTo(others(peer), Events.PEER_JOINED_BROADCAST, PeerJoinBroadcastResponse(participant = peer.toRoomParticipants()).encode())
        }
        meeting.pinnedPeerId?.let { conn.send(Events.GLOBAL_PEER_PIN_BROADCAST, null, GlobalPeerPinningRequest(peer_id = it).encode()) }
    }

    private fun produce(peer: PeerState, conn: Connection, frame: SocketFrame, request: ProducerCreateRequest) {
        if (!peer.mediaJoined) return error(conn, frame, "Peer has not joined the media room")
        val transport =
            (request.producing_transport_id?.let { peer.transports[it] } ?: peer.transports.values.lastOrNull { !it.consuming && !it.closed })
                ?.takeIf { !it.consuming && !it.closed } ?: return error(conn, frame, "No send transport")
        val offer = request.description?.sdp?.takeIf { it.isNotBlank() } ?: return error(conn, frame, "Producer offer is missing")
        val kind = (request.kind ?: "").lowercase()
        if (kind != "audio" && kind != "video") return error(conn, frame, "Unknown producer kind ${request.kind}")
        if (peer.stage != StageType.STAGE_TYPE_ON_STAGE) return error(conn, frame, "Unauthorized: producing $kind is not allowed")
        val sections = SfuSdp.parse(offer)
        val taken = peer.producers.values.filter { !it.closed && it.transportId == transport.id }.map { it.section.mid }.toSet()
        val msid = request.msid.orEmpty()
        val section =
            sections.lastOrNull { it.kind == kind && it.msid != null && msid.isNotEmpty() && (it.msid == msid || it.msid.endsWith(" $msid") || msid.endsWith(" ${it.msid}")) }
                ?: sections.lastOrNull { it.kind == kind && it.port != 0 && it.direction == "sendonly" && it.mid !in taken }
                ?: return error(conn, frame, "No $kind section in the producer offer")
        val screenShare = request.screen_share ?: false
        // One producer of each kind and source: a new one takes the place of the old.
        peer.producers.values.filter { !it.closed && it.kind == kind && it.screenShare == screenShare }.forEach { closeProducer(it) }
        val producer =
            Producer(
                id = UUID.randomUUID().toString(),
                peerId = peer.id,
                transportId = transport.id,
                kind = kind,
                paused = request.paused ?: false,
                screenShare = screenShare,
                appData = request.app_data,
                mimeType = request.mime_type,
                section = section,
            )
        peer.producers[producer.id] = producer
        val answer = SfuSdp.write(sections.map(SfuSdp::answerSection), transport.identity, "answer")
        reply(
            conn,
            frame,
            ProducerCreateResponse(status = true, producer_id = producer.id, description = SessionDescription(target = Target.PUBLISHER, type = "answer", sdp = answer)).encode(),
        )
        sendTo(others(peer), Events.PEER_PRODUCER_CREATE_BROADCAST, PeerProducerCreateBroadcastResponse(participant_id = peer.id, producer_state = producer.toState()).encode())
    }

    private fun closeProducer(producer: Producer) {
        if (producer.closed) return
        producer.closed = true
        val peer = ownerOf(producer) ?: return
        peer.meeting.peers.values.forEach { other -> other.consumers.values.filter { it.producer === producer }.forEach { it.closed = true } }
        sendTo(others(peer), Events.PEER_PRODUCER_CLOSE_BROADCAST, PeerProducerCreateBroadcastResponse(participant_id = peer.id, producer_state = producer.toState()).encode())
    }

    private fun ownerOf(producer: Producer): PeerState? = meetings.values.firstNotNullOfOrNull { it.peers[producer.peerId] }

    private fun consume(peer: PeerState, conn: Connection, frame: SocketFrame, request: ConsumePeersRequest) {
        val transport =
            (request.consuming_transport_id?.takeIf { it.isNotEmpty() }?.let { peer.transports[it] } ?: peer.transports.values.lastOrNull { it.consuming && !it.closed })
                ?.takeIf { it.consuming && !it.closed } ?: return error(conn, frame, "No receive transport")
        val meeting = peer.meeting
        // Consumers closed since the last offer give their sections up.
        peer.consumers.values.filter { it.closed && it.transportId == transport.id }.forEach { closed ->
            val index = transport.sections.indexOfFirst { it.mid == closed.mid }
            if (index >= 0) transport.sections[index] = transport.sections[index].copy(port = 0)
        }
        val states = LinkedHashMap<String, ConsumerState>()
        for (entry in request.requests) {
            val producing = meeting.peers[entry.producing_peer_id]?.takeIf { it.inRoom && it !== peer } ?: continue
            val wanted = producing.openProducers().filter { entry.producer_id.isNullOrEmpty() || it.id == entry.producer_id }
            for (producer in wanted) {
                val mid = transport.nextMid()
                val consumer = Consumer(UUID.randomUUID().toString(), producer, transport.id, mid, entry.paused ?: false)
                peer.consumers[consumer.id] = consumer
                transport.sections +=
                    producer.section.copy(
                        port = 9,
                        mid = mid,
                        direction = "sendonly",
                        msid = "${producing.id} ${consumer.id}",
                        rids = emptyList(),
                        ssrc = (100_000_000L..4_000_000_000L).random(),
                    )
                states[producer.id] =
                    ConsumerState(
                        consumer_id = consumer.id,
                        producer_state = producer.toState(),
                        producer_track = ProducerTrack(track_id = consumer.id, stream_id = mid),
                    )
            }
        }
        val offer = SfuSdp.write(transport.sections, transport.identity, "offer")
        reply(
            conn,
            frame,
            ConsumePeerResponse(
                status = states.isNotEmpty(),
                consumer_ids_map = ProducerIdToConsumerMap(map = states),
                description = SessionDescription(target = Target.SUBSCRIBER, type = "offer", sdp = offer),
            ).encode(),
        )
    }

    /** The peer leaves the media room: its producers and consumers go, the others are told. */
    private fun leaveMedia(peer: PeerState) {
        if (!peer.mediaJoined) return
        peer.mediaJoined = false
        peer.producers.values.filter { !it.closed }.forEach { producer ->
            producer.closed = true
            peer.meeting.peers.values.forEach { other -> other.consumers.values.filter { it.producer === producer }.forEach { it.closed = true } }
        }
        peer.transports.values.forEach { it.closed = true }
        peer.transports.clear()
        peer.producers.clear()
        peer.consumers.clear()
        sendTo(others(peer), Events.PEER_LEAVE_BROADCAST, PeerProducerCreateBroadcastResponse(participant_id = peer.id).encode())
    }

    private fun mayControl(host: PeerState, audio: Boolean, video: Boolean, screenshare: Boolean): Boolean =
        host.claims.preset.host && (audio || video || screenshare)

    /** A host pauses a peer's producers; everyone, the peer too, hears who did it. */
    private fun pauseFor(target: PeerState, host: PeerState, audio: Boolean, video: Boolean, screenshare: Boolean) {
        target.openProducers()
            .filter { !it.paused }
            .filter { (screenshare && it.screenShare) || (!it.screenShare && ((audio && it.kind == "audio") || (video && it.kind == "video"))) }
            .forEach { producer ->
                producer.paused = true
                sendTo(target.meeting.roomPeers(), Events.PEER_PRODUCER_TOGGLE_BROADCAST, toggleBroadcast(producer, host.id))
            }
    }

    private fun toggleBroadcast(producer: Producer, initiator: String): ByteArray =
        PeerProducerToggleBroadcastResponse(participant_id = producer.peerId, producer_state = producer.toState(), initiator_participant_id = initiator).encode()

    //endregion

    //region active speaker

    /** The loudest peer that is speaking becomes the active speaker; the others hear of each change. */
    private fun audioActivity(peer: PeerState, request: AudioActivityRequest) {
        if (peer.producers[request.producer_id]?.closed != false) return
        val now = System.nanoTime()
        peer.energy = if (request.silent) 0 else request.energy
        if (!request.silent && request.energy > 0) peer.lastSpokeAt = now
        val meeting = peer.meeting
        val speaking = meeting.roomPeers().filter { it.mediaJoined && it.energy > 0 && now - it.lastSpokeAt < SPEAKING_WINDOW_NANOS }
        val loudest = speaking.maxByOrNull { it.energy } ?: return
        if (loudest.id == meeting.activeSpeakerId) return
        meeting.activeSpeakerId = loudest.id
        meeting.roomPeers().filter { it.mediaJoined }.forEach { receiver ->
            receiver.conn?.send(Events.SELECTED_PEER_DIFF, null, SelectedPeersResponse(audio_peers = speakerOrder(meeting, receiver)).encode())
        }
    }

    /** The other media peers, the active speaker first, then by their last speech, then by arrival. */
    private fun speakerOrder(meeting: Meeting, receiver: PeerState): List<String> =
        meeting.roomPeers()
            .filter { it.mediaJoined && it !== receiver }
            .sortedWith(compareByDescending<PeerState> { it.id == meeting.activeSpeakerId }.thenByDescending { it.lastSpokeAt }.thenBy { it.joinedAt })
            .map { it.id }

    //endregion

    //region chat

    /** A public message (no targets) is seen by everyone, a private one by its target users. */
    private fun PeerState.sees(message: ChatMessage) = message.target_user_ids.isEmpty() || claims.participantId in message.target_user_ids

    /** A new message of [peer], kept by the meeting; its times rise with each message, so pages never split a tie. */
    private fun newChatMessage(peer: PeerState, payloadType: Int, payload: String, targets: List<String>): ChatMessage {
        val now = maxOf(System.currentTimeMillis(), (peer.meeting.chatMessages.maxOfOrNull { it.created_at_ms ?: 0 } ?: 0) + 1)
        val message =
            ChatMessage(
                chat_id = UUID.randomUUID().toString(),
                peer_id = peer.id,
                user_id = peer.claims.participantId,
                display_name = peer.name,
                payload_type = payloadType,
                payload = payload,
                target_user_ids = targets,
                created_at = now / 1000,
                created_at_ms = now,
            )
        peer.meeting.chatMessages += message
        return message
    }

    /** The change to [message]: the sender hears it as the reply to its request, the others who see the message as an event. */
    private fun sendChat(peer: PeerState, conn: Connection, frame: SocketFrame, message: ChatMessage, payload: ByteArray) {
        if (peer.sees(message)) reply(conn, frame, payload)
        sendTo(others(peer).filter { it.sees(message) }, frame.event, payload)
    }

    /**
     * A page of the messages [peer] sees: public ones, or with a user filter the private ones with that user, pinned
     * ones only when asked; reversed walks back from the time stamp (newest first), else forward from it.
     */
    private fun chatPage(peer: PeerState, request: GetPaginatedChatMessageRoomRequest): GetPaginatedChatMessageRoomResponse {
        val filters = request.filters
        val matching =
            peer.meeting.chatMessages.filter { message ->
                peer.sees(message) &&
                    (filters?.pinned == null || message.pinned == filters.pinned) &&
                    (if (filters?.user_id == null) message.target_user_ids.isEmpty() else filters.user_id in message.target_user_ids)
            }
        val ordered =
            if (request.reversed) matching.filter { (it.created_at_ms ?: 0) < request.time_stamp }.reversed()
            else matching.filter { (it.created_at_ms ?: 0) > request.time_stamp }
        return GetPaginatedChatMessageRoomResponse(messages = ordered.drop(request.from).take(request.size), next = ordered.size > request.from + request.size)
    }

    //endregion

    //region server-side events (recording, livestream, transcripts)

    fun broadcast(meeting: Meeting, event: Int, payload: ByteArray) = synchronized(lock) { sendTo(meeting.roomPeers(), event, payload) }

    /** While a livestream runs, the room hears how many peers are in it whenever that changes. */
    fun sendViewerCount(meeting: Meeting) =
        synchronized(lock) {
            if (meeting.livestream != null) sendTo(meeting.roomPeers(), Events.ROOM_PEER_COUNT, RoomPeerCountResponse(count = meeting.roomPeers().size.toLong()).encode())
        }

    //endregion

    //region stage and connected meetings

    /** The peers of the room named by peer or user ids (the SDK sends user ids). */
    private fun stagePeers(meeting: Meeting, ids: List<String>) = meeting.roomPeers().filter { it.id in ids || it.claims.participantId in ids }

    private fun stageRequests(meeting: Meeting, asker: PeerState): GetStageRequestsResponse =
        GetStageRequestsResponse(
            stage_requests =
                if (!asker.claims.preset.host) emptyList()
                else meeting.roomPeers().filter { it.stage == StageType.STAGE_TYPE_REQUESTED_STAGE }.map {
                    StageRequest(display_name = it.name, user_id = it.claims.participantId, peer_id = it.id)
                },
        )

    /** The room hears the peer's new stage status; hosts get the stage requests whenever they change. */
    private fun setStage(peer: PeerState, stage: StageType) {
        val meeting = peer.meeting
        val old = peer.stage
        peer.stage = stage
        sendTo(meeting.roomPeers(), Events.PEER_STAGE_STATUS_UPDATE, PeerStatusUpdate(peer_id = peer.id, stage_type = stage).encode())
        if (old == StageType.STAGE_TYPE_REQUESTED_STAGE || stage == StageType.STAGE_TYPE_REQUESTED_STAGE) {
            meeting.roomPeers().filter { it.claims.preset.host }.forEach { it.conn?.send(Events.GET_STAGE_REQUESTS, null, stageRequests(meeting, it).encode()) }
        }
    }

    /** The peers of a parent meeting and of its connected meetings. */
    private fun Meeting.groupPeers() = (listOf(this) + connected).flatMap { it.roomPeers() }

    private fun Meeting.toDump(): ConnectedMeetingDump =
        ConnectedMeetingDump(
            id = id,
            title = title,
            participants =
                roomPeers().map {
                    ConnectedMeetingPeer(id = it.claims.participantId, custom_participant_id = it.claims.participantId, preset_id = it.claims.preset.presetId, display_name = it.name)
                },
        )

    //endregion

    private fun PeerState.toPeer(): Peer =
        Peer(
            peer_id = id,
            user_id = claims.participantId,
            display_name = name,
            stage_type = stage,
            custom_participant_id = claims.participantId,
            preset_id = claims.preset.presetId,
            waitlisted = waitlisted,
            flags = PeerFlags(preset_name = claims.preset.presetName, recorder_type = "NONE", hidden_participant = false),
        )

    private fun PeerState.toRoomParticipants(): RoomParticipants =
        RoomParticipants(peer_id = id, display_name = name, user_id = claims.participantId, producer_states = openProducers().map { it.toState() })

    private fun Meeting.toRoom(): Room =
        Room(
            room_id = id,
            title = title,
            created_at = createdAt,
            room_uuid = roomUuid,
            active_recordings = listOfNotNull(recording?.let { ActiveRecording(recording_id = it.id, recording_type = "BROWSER", recording_status = it.status) }),
        )

    private fun Producer.toState(): media.ProducerState {
        val codec = SfuSdp.codecOf(section)?.let { (payload, name, clockRate) ->
            Codec(
                mime_type = "$kind/$name",
                clock_rate = clockRate,
                channels = SfuSdp.channelsOf(section, payload),
                sdp_fmtp_line = SfuSdp.fmtpOf(section, payload),
                payload_type = payload,
            )
        }
        return media.ProducerState(
            producer_id = id,
            kind = if (kind == "audio") ProducerKind.AUDIO else ProducerKind.VIDEO,
            pause = paused,
            screen_share = screenShare,
            app_data = appData,
            producing_transport_id = transportId,
            mime_type = mimeType,
            codec = codec,
        )
    }

    companion object {
        private const val SPEAKING_WINDOW_NANOS = 1_500_000_000L
    }
}
