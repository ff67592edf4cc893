/*
 * Connects the chat layer to a socket service, turning its encoded request and response messages
 * into this library's chat message types. Outgoing text, image and file messages go either to the
 * whole room or to chosen peers, while edit, delete, pin and paginated fetch calls wait for a
 * server response and map failures to typed errors. Five listeners, subscribed once at
 * construction, turn server broadcasts into calls on the base controller's handlers. Each listener
 * launches a coroutine in the shared scope, so incoming events are handled off the socket
 * callback.
 */
package com.mireto.realtimekit.chat.socketservice

import com.mireto.realtimekit.chat.BaseChatController
import com.mireto.realtimekit.chat.ChatDeleteError
import com.mireto.realtimekit.chat.ChatEditError
import com.mireto.realtimekit.chat.ChatFileError
import com.mireto.realtimekit.chat.ChatFileUploader
import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.ChatMessageRateLimiters
import com.mireto.realtimekit.chat.ChatTextError
import com.mireto.realtimekit.chat.FileMessage
import com.mireto.realtimekit.chat.ImageMessage
import com.mireto.realtimekit.chat.MessageType
import com.mireto.realtimekit.chat.TextMessage
import com.mireto.realtimekit.chat.models.FetchMessagesResult
import com.mireto.realtimekit.chat.models.GetMessagesResult
import com.mireto.realtimekit.chat.models.SocketServiceFileMessage
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import com.mireto.realtimekit.socket.socketservice.SockratesSocketService
import com.mireto.realtimekit.utils.Result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

import socket.chat.DeleteChatMessageRequest
import socket.chat.DeleteChatMessageResponse
import socket.chat.EditChatMessageRequest
import socket.chat.EditChatMessageResponse
import socket.chat.GetChatMessagesResponse
import socket.chat.GetPaginatedChatMessageFilters
import socket.chat.GetPaginatedChatMessageRoomRequest
import socket.chat.GetPaginatedChatMessageRoomResponse
import socket.chat.PinChatMessageRequest
import socket.chat.PinChatMessageResponse
import socket.chat.SendChatMessageToPeersRequest
import socket.chat.SendChatMessageToPeersResponse
import socket.chat.SendChatMessageToRoomRequest
import socket.chat.SendChatMessageToRoomResponse

/**
 * Forwards most constructor arguments to BaseChatController and keeps only the self participant,
 * used to add the sender to peer recipient lists, and the socket service, used for every request,
 * send and subscription.
 */
internal class ChatSocketServiceController(
    private val selfParticipant: RtkSelfParticipant,
    private val socketService: SockratesSocketService,
    platformUtilsProvider: IRtkPlatformUtilsProvider,
    canSendPrivateChatText: Boolean,
    canSendPrivateChatFile: Boolean,
    chatFileUploader: ChatFileUploader,
    messageRateLimiters: ChatMessageRateLimiters,
    scope: CoroutineScope,
) : BaseChatController(
    platformUtilsProvider,
    selfParticipant,
    canSendPrivateChatText,
    canSendPrivateChatFile,
    chatFileUploader,
    messageRateLimiters,
    scope,
) {
    /**
     * Each listener ignores the event number and event id, drops events with a null payload and
     * handles the rest in a new coroutine. The same instance is passed to both subscribe and
     * unsubscribe, so unsubscribing matches the listener by this field rather than a fresh object.
     */
    private val roomMessageEventListener = object : SocketServiceEventListener {
        override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
            scope.launch {
                payload?.let { onSocketServiceMessageToRoom(it) }
            }
        }
    }

    private val peerMessageEventListener = object : SocketServiceEventListener {
        override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
            scope.launch {
                payload?.let { onSocketServiceMessageToPeers(it) }
            }
        }
    }

    private val pinMessageEventListener = object : SocketServiceEventListener {
        override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
            scope.launch {
                payload?.let { onSocketServicePinMessage(it) }
            }
        }
    }

    private val editMessageEventListener = object : SocketServiceEventListener {
        override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
            scope.launch {
                payload?.let { onSocketServiceEditMessage(it) }
            }
        }
    }

    private val deleteMessageEventListener = object : SocketServiceEventListener {
        override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
            scope.launch {
                payload?.let { onSocketServiceDeleteMessage(it) }
            }
        }
    }

    /**
     * Runs after the listener properties above are initialized, because Kotlin runs property
     * initializers and init blocks in declaration order; moving this block above them would
     * subscribe null listeners.
     */
    init {
        setupEvents()
    }

    /**
     * Sends the request with no body; a null response yields an empty list. Each message is
     * converted on its own, so one with an unsupported payload type or bad file JSON is logged and
     * skipped instead of failing the whole list.
     */
    override suspend fun getChatMessages(): List<ChatMessage> {
        val response = socketService.request(ChatSocketEvent.GET_MESSAGES.id, null)
        if (response != null) {
            val chatMessagesResponse = GetChatMessagesResponse.ADAPTER.decode(response)
            return chatMessagesResponse.messages.mapNotNull {
                try {
                    fromSocketServiceChatMessage(it)
                } catch (e: Exception) {
                    RtkLogger.error("ChatSocketHandler::getChatMessages::error", e)
                    null
                }
            }.toList()
        }

        return emptyList()
    }

    /**
     * An empty peer list means a room message; otherwise it goes to those peers plus the sender.
     * The result is Success whenever send returns, because send gives no server acknowledgement;
     * an exception from send propagates to the caller.
     */
    override suspend fun sendTextMessageSocket(
        message: String,
        peerIds: List<String>,
    ): Result<Unit, ChatTextError> {
        val type = MessageType.TEXT.type
        if (peerIds.isNotEmpty()) {
            sendMessageToPeers(type, message, peerIds)
        } else {
            sendMessageToRoom(type, message)
        }
        return Result.Success(Unit)
    }

    /**
     * Sends the path string unchanged as the image payload, routed the same way as text.
     */
    override suspend fun sendImageMessageSocket(
        path: String,
        peerIds: List<String>,
    ): Result<Unit, ChatFileError> {
        val type = MessageType.IMAGE.type
        if (peerIds.isNotEmpty()) {
            sendMessageToPeers(type, path, peerIds)
        } else {
            sendMessageToRoom(type, path)
        }
        return Result.Success(Unit)
    }

    /**
     * Maps payload_type 0 to text, 1 to image and 2 to file, and throws
     * UnsupportedOperationException for anything else. Every result starts unread, and a missing
     * created_at_ms becomes 0. For type 2 the payload must be a JSON object with name, link and
     * size keys: for example {"name":"a.pdf","link":"x","size":2048} gives a FileMessage named
     * a.pdf with size 2048. getValue throws on a missing key, and .long throws if size is not a
     * whole number.
     */
    private fun fromSocketServiceChatMessage(
        socketServerChatMessage: socket.chat.ChatMessage,
    ): ChatMessage =
        when (socketServerChatMessage.payload_type) {
            0 ->
                TextMessage(
                    socketServerChatMessage.chat_id,
                    socketServerChatMessage.user_id,
                    socketServerChatMessage.display_name,
                    read = false,
                    pinned = socketServerChatMessage.pinned,
                    isEdited = socketServerChatMessage.is_edited,
                    null,
                    socketServerChatMessage.payload,
                    time = parseTime(socketServerChatMessage.created_at),
                    createdAtMillis = socketServerChatMessage.created_at_ms ?: 0,
                    targetUserIds = socketServerChatMessage.target_user_ids,
                )

            1 ->
                ImageMessage(
                    socketServerChatMessage.chat_id,
                    socketServerChatMessage.user_id,
                    socketServerChatMessage.display_name,
                    read = false,
                    pinned = socketServerChatMessage.pinned,
                    isEdited = socketServerChatMessage.is_edited,
                    null,
                    socketServerChatMessage.payload,
                    time = parseTime(socketServerChatMessage.created_at),
                    createdAtMillis = socketServerChatMessage.created_at_ms ?: 0,
                    targetUserIds = socketServerChatMessage.target_user_ids,
                )

            2 -> {
                val payload = socketServerChatMessage.payload
                val fileMessage = Json.parseToJsonElement(payload).jsonObject
                FileMessage(
                    socketServerChatMessage.chat_id,
                    socketServerChatMessage.user_id,
                    socketServerChatMessage.display_name,
                    read = false,
                    pinned = socketServerChatMessage.pinned,
                    isEdited = socketServerChatMessage.is_edited,
                    null,
                    name = fileMessage.getValue("name").jsonPrimitive.content,
                    time = parseTime(socketServerChatMessage.created_at),
                    createdAtMillis = socketServerChatMessage.created_at_ms ?: 0,
                    link = fileMessage.getValue("link").jsonPrimitive.content,
                    size = fileMessage.getValue("size").jsonPrimitive.long,
                    targetUserIds = socketServerChatMessage.target_user_ids,
                )
            }

            else -> throw UnsupportedOperationException(
                "Message type ${socketServerChatMessage.payload_type} not supported",
            )
        }

    /**
     * Packs the file details into SocketServiceFileMessage JSON, the same text that the type-2
     * branch of fromSocketServiceChatMessage reads back. Files round-trip only while the
     * serializer writes the keys name, link and size.
     */
    override suspend fun sendFileMessageSocket(
        fileUrl: String,
        fileName: String,
        fileSize: Long,
        peerIds: List<String>,
    ): Result<Unit, ChatFileError> {
        val message = SocketServiceFileMessage(
            fileUrl,
            fileName,
            fileSize,
        )

        val type = MessageType.FILE.type

        val content = Json.encodeToString(
            SocketServiceFileMessage.serializer(),
            message,
        )
        if (peerIds.isNotEmpty()) {
            sendMessageToPeers(type, content, peerIds)
        } else {
            sendMessageToRoom(type, content)
        }
        return Result.Success(Unit)
    }

    /**
     * Overload with no peer list, so the file always goes to the room.
     */
    override suspend fun sendFileMessageSocket(
        fileUrl: String,
        fileName: String,
        fileSize: Long,
    ): Result<Unit, ChatFileError> {
        val message =
            SocketServiceFileMessage(
                fileUrl,
                fileName,
                fileSize,
            )

        val type = MessageType.FILE.type

        val content =
            Json.encodeToString(
                SocketServiceFileMessage.serializer(),
                message,
            )

        sendMessageToRoom(type, content)
        return Result.Success(Unit)
    }

    /**
     * All three edit methods build an EditChatMessageRequest with the message id and the new
     * payload type, and share sendEditRequest for the response handling.
     */
    override suspend fun editTextMessageSocket(
        messageId: String,
        newMessage: String,
    ): Result<Unit, ChatEditError> = sendEditRequest(
        EditChatMessageRequest(
            chat_id = messageId,
            payload_type = MessageType.TEXT.type,
            payload = newMessage,
        ),
    )

    override suspend fun editImageMessageSocket(
        messageId: String,
        imageUrl: String,
    ): Result<Unit, ChatEditError> = sendEditRequest(
        EditChatMessageRequest(
            chat_id = messageId,
            payload_type = MessageType.IMAGE.type,
            payload = imageUrl,
        ),
    )

    /**
     * Encodes the file payload exactly as sendFileMessageSocket does, so an edited file message
     * decodes through the same type-2 branch.
     */
    override suspend fun editFileMessageSocket(
        messageId: String,
        fileUrl: String,
        fileName: String,
        fileSize: Long,
    ): Result<Unit, ChatEditError> = sendEditRequest(
        EditChatMessageRequest(
            chat_id = messageId,
            payload_type = MessageType.FILE.type,
            payload = Json.encodeToString(
                SocketServiceFileMessage.serializer(),
                SocketServiceFileMessage(fileUrl, fileName, fileSize),
            ),
        ),
    )

    /**
     * A thrown request, a null response and an undecodable response all become NetworkError. The
     * decoded body is thrown away and only checked to parse. This method does not update local
     * state; removal happens only when a DELETE_MESSAGE event reaches deleteMessageEventListener.
     */
    override suspend fun deleteMessageSocket(messageId: String): Result<Unit, ChatDeleteError> {
        val request = DeleteChatMessageRequest(messageId)
        val response = try {
            socketService.request(
                ChatSocketEvent.DELETE_MESSAGE.id,
                DeleteChatMessageRequest.ADAPTER.encode(request),
            )
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketServiceController::deleteMessage::request failed", e)
            return Result.Failure(ChatDeleteError.NetworkError(e.message ?: "Network error"))
        }

        if (response == null) {
            return Result.Failure(ChatDeleteError.NetworkError("No response from server"))
        }

        try {
            DeleteChatMessageResponse.ADAPTER.decode(response)
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketServiceController::deleteMessage::decode failed", e)
            return Result.Failure(ChatDeleteError.NetworkError(e.message ?: "Failed to decode response"))
        }

        return Result.Success(Unit)
    }

    /**
     * Only a thrown request is a Failure. A null or undecodable response returns Success with an
     * empty list and next set to false, so callers see "no more messages" instead of an error.
     * Converting messages happens outside the try, so an unsupported payload type throws out of
     * this method.
     */
    override suspend fun getMessagesPaginated(
        timestamp: Long,
        size: Int,
        offset: Int,
        reversed: Boolean
    ): Result<GetMessagesResult, String> {
        RtkLogger.debug("ChatController.getMessagesPaginated")
        val request =
            GetPaginatedChatMessageRoomRequest(timestamp, size, offset, reversed)
        val response =
            try {
                socketService.request(
                    ChatSocketEvent.GET_PAGINATED_MESSAGES.id,
                    request.let { GetPaginatedChatMessageRoomRequest.ADAPTER.encode(it) }
                )
            } catch (e: Exception) {
                RtkLogger.error("ChatController::getMessagesPaginated::socket request failed", e)
                return Result.Failure(e.message ?: "Failed to request messages from server")
            }
        if (response == null) {
            RtkLogger.warn("ChatController::getMessagesPaginated::socket response is null")
            return Result.Success(GetMessagesResult(emptyList(), false))
        } else {
            val paginatedMessages =
                try {
                    GetPaginatedChatMessageRoomResponse.ADAPTER.decode(response)
                } catch (e: Exception) {
                    RtkLogger.warn("ChatController::getMessagesPaginated::failed to decode GetPaginatedChatMessageRoomResponse")
                    return Result.Success(GetMessagesResult(emptyList(), false))
                }
            return Result.Success(
                GetMessagesResult(
                    paginatedMessages.messages.map { fromSocketServiceChatMessage(it) },
                    paginatedMessages.next
                )
            )
        }
    }

    /**
     * Always asks from offset 0 and passes the optional filters. Unlike getMessagesPaginated,
     * conversion runs inside the try, so a decode or conversion error becomes a Failure carrying
     * the exception message.
     */
    override suspend fun fetchMessagesPaginatedSocket(
        timestamp: Long,
        size: Int,
        reversed: Boolean,
        filters: GetPaginatedChatMessageFilters?,
    ): Result<FetchMessagesResult, String> {
        val request = GetPaginatedChatMessageRoomRequest(
            timestamp,
            size,
            0,
            reversed,
            filters = filters,
        )
        val response =
            try {
                socketService.request(
                    ChatSocketEvent.GET_PAGINATED_MESSAGES.id,
                    GetPaginatedChatMessageRoomRequest.ADAPTER.encode(request),
                )
            } catch (e: Exception) {
                RtkLogger.error("ChatSocketServiceController::fetchMessagesPaginatedSocket::request failed", e)
                return Result.Failure(e.message ?: "Failed to fetch messages")
            }
        if (response == null) {
            return Result.Success(FetchMessagesResult(emptyList(), false))
        }
        // One bad message fails the whole page here, unlike getChatMessages, which skips bad
        // messages one at a time.
        return try {
            val paginated = GetPaginatedChatMessageRoomResponse.ADAPTER.decode(response)
            Result.Success(
                FetchMessagesResult(
                    messages = paginated.messages.map { fromSocketServiceChatMessage(it) },
                    hasMore = paginated.next,
                ),
            )
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketServiceController::fetchMessagesPaginatedSocket::decode failed", e)
            Result.Failure(e.message ?: "Failed to decode messages response")
        }
    }

    /**
     * Fire-and-forget: send returns nothing, so the sender learns of delivery only if the server
     * broadcasts the message back on the room event.
     */
    private suspend fun sendMessageToRoom(
        messageType: Int,
        message: String,
    ) {
        val request =
            SendChatMessageToRoomRequest(
                payload_type = messageType,
                payload = message,
            )
        socketService.send(
            ChatSocketEvent.SEND_MESSAGE_TO_ROOM.id,
            SendChatMessageToRoomRequest.ADAPTER.encode(request),
        )
    }

    /**
     * Copies the target ids and appends the sender's own id, so the sender also receives the
     * private message. For ["a","b"] the request targets ["a","b",self]. Duplicates are not
     * removed, so an id already in the list appears twice.
     */
    private suspend fun sendMessageToPeers(
        messageType: Int,
        message: String,
        userIDs: List<String>,
    ) {
        val recipients = mutableListOf<String>()
        recipients.addAll(userIDs)
        recipients.add(selfParticipant.userId)
        val request =
            SendChatMessageToPeersRequest(
                target_user_ids = recipients,
                payload_type = messageType,
                payload = message,
            )
        socketService.send(
            ChatSocketEvent.SEND_MESSAGE_TO_PEERS.id,
            SendChatMessageToPeersRequest.ADAPTER.encode(request),
        )
    }

    /**
     * A thrown request, a null response or a decode error becomes NetworkError. A decoded response
     * with no message means the server found nothing to edit, so it is reported as NotFound with
     * the requested chat id. Local state is not changed here; that is left to the edit event
     * listener.
     */
    private suspend fun sendEditRequest(
        request: EditChatMessageRequest,
    ): Result<Unit, ChatEditError> {
        val response = try {
            socketService.request(
                ChatSocketEvent.EDIT_MESSAGE.id,
                EditChatMessageRequest.ADAPTER.encode(request),
            )
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketServiceController::editMessage::request failed", e)
            return Result.Failure(ChatEditError.NetworkError(e.message ?: "Network error"))
        }
        if (response == null) {
            return Result.Failure(ChatEditError.NetworkError("No response from server"))
        }
        return try {
            val edited = EditChatMessageResponse.ADAPTER.decode(response)
            if (edited.message == null) {
                Result.Failure(ChatEditError.NotFound(request.chat_id))
            } else {
                Result.Success(Unit)
            }
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketServiceController::editMessage::decode failed", e)
            Result.Failure(ChatEditError.NetworkError(e.message ?: "Failed to decode response"))
        }
    }

    /**
     * Returns the server's copy of the pinned or unpinned message, converted to a ChatMessage. A
     * thrown request, a null response, a response without a message and a decode or conversion
     * error each give a Failure string.
     */
    override suspend fun pinMessageSocket(
        chatId: String,
        pinned: Boolean
    ): Result<ChatMessage, String> {
        val request = PinChatMessageRequest(chat_id = chatId, pinned = pinned)
        val response = try {
            socketService.request(
                ChatSocketEvent.PIN_MESSAGE.id,
                PinChatMessageRequest.ADAPTER.encode(request)
            )
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketServiceController::pinMessageSocket::request failed", e)
            return Result.Failure(e.message ?: "Failed to pin message")
        }
        if (response == null) {
            return Result.Failure("Pin response was null")
        }
        return try {
            val parsed = PinChatMessageResponse.ADAPTER.decode(response)
            // The elvis return exits the whole method from inside the try, without reaching the
            // catch.
            val message = parsed.message
                ?: return Result.Failure("Pin response contained no message")
            Result.Success(fromSocketServiceChatMessage(message))
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketServiceController::pinMessageSocket::decode failed", e)
            Result.Failure(e.message ?: "Failed to decode pin response")
        }
    }

    /**
     * Uses the same event ids as the outgoing requests, so broadcasts from the server for sends,
     * pins, edits and deletes arrive on these five channels.
     */
    private fun setupEvents() {
        socketService.subscribe(
            ChatSocketEvent.SEND_MESSAGE_TO_ROOM.id,
            roomMessageEventListener,
        )

        socketService.subscribe(
            ChatSocketEvent.SEND_MESSAGE_TO_PEERS.id,
            peerMessageEventListener,
        )

        socketService.subscribe(
            ChatSocketEvent.PIN_MESSAGE.id,
            pinMessageEventListener,
        )

        socketService.subscribe(
            ChatSocketEvent.EDIT_MESSAGE.id,
            editMessageEventListener,
        )

        socketService.subscribe(
            ChatSocketEvent.DELETE_MESSAGE.id,
            deleteMessageEventListener,
        )
    }

    /**
     * Mirrors setupEvents with the same ids and listener instances; any listener not removed keeps
     * calling back into this controller.
     */
    private fun removeListeners() {
        socketService.unsubscribe(
            ChatSocketEvent.SEND_MESSAGE_TO_ROOM.id,
            roomMessageEventListener,
        )

        socketService.unsubscribe(
            ChatSocketEvent.SEND_MESSAGE_TO_PEERS.id,
            peerMessageEventListener,
        )

        socketService.unsubscribe(
            ChatSocketEvent.PIN_MESSAGE.id,
            pinMessageEventListener,
        )

        socketService.unsubscribe(
            ChatSocketEvent.EDIT_MESSAGE.id,
            editMessageEventListener,
        )

        socketService.unsubscribe(
            ChatSocketEvent.DELETE_MESSAGE.id,
            deleteMessageEventListener,
        )
    }

    /**
     * Peer broadcasts without a message, or tied to a channel, are dropped. Any decode or
     * conversion error is logged and swallowed, so one bad event does not stop later ones.
     */
    private fun onSocketServiceMessageToPeers(payload: ByteArray) {
        try {
            val response = SendChatMessageToPeersResponse.ADAPTER.decode(payload)
            val chatMessage = response.message ?: return

            // Ignore channel messages
            if (chatMessage.channel_id != null) {
                return
            }

            handleMessage(fromSocketServiceChatMessage(chatMessage))
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketHandler::getPrivateChatMessagesSocketService::error", e)
        }
    }

    /**
     * Passes the converted message, including its new pinned flag, to handlePinUpdate; an event
     * without a message is ignored.
     */
    private fun onSocketServicePinMessage(payload: ByteArray) {
        try {
            val response = PinChatMessageResponse.ADAPTER.decode(payload)
            val chatMessage = response.message ?: return
            handlePinUpdate(fromSocketServiceChatMessage(chatMessage))
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketServiceController::onSocketServicePinMessage::error", e)
        }
    }

    /**
     * Passes the server's edited copy to handleMessageEdited; an event without a message is
     * ignored, and errors are only logged.
     */
    private fun onSocketServiceEditMessage(payload: ByteArray) {
        try {
            val response = EditChatMessageResponse.ADAPTER.decode(payload)
            val chatMessage = response.message ?: return
            handleMessageEdited(fromSocketServiceChatMessage(chatMessage))
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketServiceController::onSocketServiceEditMessage::error", e)
        }
    }

    /**
     * Uses only the chat id from the broadcast, so deletion needs no message conversion and works
     * for any payload type.
     */
    private fun onSocketServiceDeleteMessage(payload: ByteArray) {
        try {
            val response = DeleteChatMessageResponse.ADAPTER.decode(payload)
            handleMessageDeleted(response.chat_id)
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketServiceController::onSocketServiceDeleteMessage::error", e)
        }
    }

    /**
     * Handles room broadcasts in the same way as peer messages, including dropping channel
     * messages and logging errors, before passing the converted message to handleMessage.
     */
    private fun onSocketServiceMessageToRoom(payload: ByteArray) {
        try {
            val response = SendChatMessageToRoomResponse.ADAPTER.decode(payload)
            val chatMessage = response.message ?: return

            // Ignore channel messages
            if (chatMessage.channel_id != null) {
                return
            }

            handleMessage(fromSocketServiceChatMessage(chatMessage))
        } catch (e: Exception) {
            RtkLogger.error("ChatSocketHandler::getChatMessagesSocketService::error", e)
        }
    }
}
