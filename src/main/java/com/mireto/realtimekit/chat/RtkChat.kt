package com.mireto.realtimekit.chat

import com.mireto.realtimekit.chat.models.FetchMessagesResult
import com.mireto.realtimekit.chat.models.GetMessagesResult
import com.mireto.realtimekit.chat.models.MessageRateLimit
import com.mireto.realtimekit.events.PublicAPIEmitter
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.platform.RtkUri
import com.mireto.realtimekit.utils.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock

/**
 * Manages chat messages for a meeting, including sending, editing, deleting, and fetching messages.
 */
class RtkChat internal constructor(
  internal val chatController: BaseChatController,
  private val serialScope: CoroutineScope,
) : PublicAPIEmitter<RtkChatEventListener>() {

  /**
   * Listener registration and event delivery for this chat are tied to chatController through this
   * value.
   */
  override fun getEmitterSuperClass() = chatController

  /**
   * Every onResult that is relaunched here runs on the main dispatcher. Once launched, that
   * delivery no longer depends on serialScope being alive.
   */
  private val clientResultScope = MainScope()

  /**
   * Returns the public chat messages as a snapshot.
   *
   * @return List of [ChatMessage] objects
   */
  fun getMessages(): List<ChatMessage> {
    // Blocks the calling thread until the read finishes in serialScope's context. This orders the
    // snapshot after the sends, pins and fetches already launched on that scope.
    return runBlocking(serialScope.coroutineContext) {
      chatController.messages
    }
  }

  /**
   * Returns the private chat messages as a snapshot.
   *
   * @return List of [ChatMessage] objects
   */
  fun getPrivateChatMessages(): List<ChatMessage> {
    // Reads through serialScope like getMessages(), so the snapshot is ordered with writes made on
    // that scope.
    return runBlocking(serialScope.coroutineContext) { chatController.privateChatMessages }
  }

  /**
   * Returns the current character limit for chat messages.
   *
   * This limit can be changed using [setCharacterLimit].
   *
   * @return Current character limit for chat messages
   */
  fun getCharacterLimit(): Int {
    // This runs synchronously on the caller's thread without going through serialScope.
    return chatController.characterLimit
  }

  /**
   * Returns the current message rate limit configuration.
   *
   * This configuration can be changed using [setMessageRateLimit].
   *
   * @return Current [MessageRateLimit]
   */
  fun getMessageRateLimit(): MessageRateLimit {
    // This runs synchronously on the caller's thread without going through serialScope.
    return chatController.messageRateLimit
  }

  /**
   * Retrieves private chat messages between the local participant and a specified remote participant.
   *
   * @param participant The remote participant to get messages from
   * @return List of [ChatMessage] objects
   */
  fun getPrivateChatMessages(participant: RtkRemoteParticipant): List<ChatMessage> {
    // Unlike the no-argument overload, this reads the controller directly on the calling thread
    // and does not go through serialScope.
    return chatController.getPrivateChatMessages(participant)
  }

  /**
   * Pins a chat message.
   *
   * @param messageId The ID of the message to pin
   * @param onResult Called when pin operation completes with result: null on success or the error on failure
   */
  fun pin(
    messageId: String,
    onResult: (ChatPinError?) -> Unit,
  ) {
    // The only difference from unpin is the pinned flag passed to setPinState.
    setPinState(messageId, true, onResult)
  }

  /**
   * Unpins a chat message.
   *
   * @param messageId The ID of the message to unpin
   * @param onResult Called when unpin operation completes with result: null on success or the error on failure
   */
  fun unpin(
    messageId: String,
    onResult: (ChatPinError?) -> Unit,
  ) = setPinState(messageId, false, onResult)

  /**
   * Edits an existing text message.
   *
   * @param messageId The ID of the message to edit
   * @param newMessage The new text content for the message
   * @param onResult Called when edit operation completes with result: null on success or the error on failure
   */
  fun editTextMessage(messageId: String, newMessage: String, onResult: (ChatEditError?) -> Unit) {
    chatController.editTextMessage(
      messageId,
      newMessage,
    ) {
      // The controller's callback may complete on any thread. Relaunching on clientResultScope
      // moves onResult onto the main dispatcher.
      clientResultScope.launch {
        onResult(it)
      }
    }
  }

  /**
   * Edits an existing image message.
   *
   * @param messageId The ID of the message to edit
   * @param imageUri URI of the new image
   * @param onResult Called when edit operation completes with result: null on success or the error on failure
   */
  fun editImageMessage(messageId: String, imageUri: RtkUri, onResult: (ChatEditError?) -> Unit) {
    chatController.editImageMessage(messageId, imageUri) {
      // Same hand-off to the main dispatcher as editTextMessage.
      clientResultScope.launch {
        onResult(it)
      }
    }
  }

  /**
   * Edits an existing file message.
   *
   * @param messageId The ID of the message to edit
   * @param fileUri URI of the new file
   * @param onResult Called when edit operation completes with result: null on success or the error on failure
   */
  fun editFileMessage(messageId: String, fileUri: RtkUri, onResult: (ChatEditError?) -> Unit) {
    chatController.editFileMessage(messageId, fileUri) {
      // Same hand-off to the main dispatcher as editTextMessage.
      clientResultScope.launch {
        onResult(it)
      }
    }
  }

  /**
   * Deletes a chat message.
   *
   * @param messageId The ID of the message to delete
   * @param onResult Called when delete operation completes with result: null on success or the error on failure
   */
  fun deleteMessage(messageId: String, onResult: (ChatDeleteError?) -> Unit) {
    chatController.deleteMessage(messageId) {
      // Same hand-off to the main dispatcher as editTextMessage.
      clientResultScope.launch {
        onResult(it)
      }
    }
  }

  /**
   * Fetches public chat messages with pagination support.
   *
   * The callback receives a [Result]: [Result.Success] contains a [FetchMessagesResult];
   * [Result.Failure] contains an error string.
   *
   * @param timestamp Starting timestamp in milliseconds (defaults to the current time)
   * @param limit Maximum number of messages to fetch in this page
   * @param reversed Fetch order flag (defaults to true)
   * @param onResult Result callback, invoked on the main dispatcher
   */
  fun fetchPublicMessages(
    timestamp: Long = Clock.System.now().toEpochMilliseconds(),
    limit: Int,
    reversed: Boolean = true,
    onResult: (Result<FetchMessagesResult, String>) -> Unit,
  ) {
    // The default timestamp is taken when this method is called, not when the coroutine runs.
    // Callers who omit timestamp must pass limit by name, because it follows a defaulted
    // parameter.
    serialScope.launch {
      val result = chatController.fetchPublicMessagesPaginated(timestamp, limit, reversed)
      // Delivery stays inside the serialScope job, so cancelling that scope drops the callback.
      // The send and pin paths use clientResultScope instead.
      withContext(Dispatchers.Main) {
        onResult(result)
      }
    }
  }

  /**
   * Fetches private messages for the specified user with pagination support.
   *
   * The callback receives a [Result]: [Result.Success] contains a [FetchMessagesResult];
   * [Result.Failure] contains an error string.
   *
   * @param userId The ID of the user whose private messages to fetch
   * @param timestamp Starting timestamp in milliseconds (defaults to the current time)
   * @param limit Maximum number of messages to fetch in this page
   * @param reversed Fetch order flag (defaults to true)
   * @param onResult Result callback, invoked on the main dispatcher
   */
  fun fetchPrivateMessages(
    userId: String,
    timestamp: Long = Clock.System.now().toEpochMilliseconds(),
    limit: Int,
    reversed: Boolean = true,
    onResult: (Result<FetchMessagesResult, String>) -> Unit,
  ) {
    serialScope.launch {
      val result =
        chatController.fetchPrivateMessagesPaginated(timestamp, limit, reversed, userId)
      withContext(Dispatchers.Main) {
        onResult(result)
      }
    }
  }

  /**
   * Fetches pinned chat messages with pagination support.
   *
   * The callback receives a [Result]: [Result.Success] contains a [FetchMessagesResult];
   * [Result.Failure] contains an error string.
   *
   * @param timestamp Starting timestamp in milliseconds (defaults to the current time)
   * @param limit Maximum number of messages to fetch in this page
   * @param reversed Fetch order flag (defaults to true)
   * @param onResult Result callback, invoked on the main dispatcher
   */
  fun fetchPinnedMessages(
    timestamp: Long = Clock.System.now().toEpochMilliseconds(),
    limit: Int,
    reversed: Boolean = true,
    onResult: (Result<FetchMessagesResult, String>) -> Unit,
  ) {
    serialScope.launch {
      val result =
        chatController.fetchPinnedMessagesPaginated(timestamp, limit, reversed)
      withContext(Dispatchers.Main) {
        onResult(result)
      }
    }
  }

  /**
   * pinned set to true pins the message and false unpins it. The boolean result is converted to
   * the ChatPinError-or-null callback shape used by the public API.
   */
  private fun setPinState(
    messageId: String,
    pinned: Boolean,
    onResult: (ChatPinError?) -> Unit,
  ) {
    // pin and unpin both go through here. The request runs on serialScope and the outcome is
    // handed off to clientResultScope.
    serialScope.launch {
      val result = chatController.pinMessage(messageId, pinned)
      clientResultScope.launch {
        // Success is reported as null and failure as its error, so onResult is called exactly once
        // per request.
        when (result) {
          is Result.Success -> {
            onResult(null)
          }

          is Result.Failure -> {
            onResult(result.value)
          }
        }
      }
    }
  }

  /**
   * Returns chat messages from a specific user.
   *
   * @param userId The ID of the user whose messages to return
   * @return List of [ChatMessage] objects from the specified user
   */
  fun getMessagesByUser(userId: String): List<ChatMessage> = chatController.getMessagesByUser(userId)

  /**
   * Returns chat messages of a specific type.
   *
   * @param type Type of messages to return
   * @return List of [ChatMessage] objects of the specified type
   */
  fun getMessagesByType(type: ChatMessageType): List<ChatMessage> = chatController.getMessagesByType(type)

  /**
   * Sends a text message to all participants.
   *
   * @param message Text content to send
   * @return Error if sending fails, null otherwise
   */
  fun sendTextMessage(message: String): ChatTextError? = sendTextMessage(message, emptyList())

  /**
   * Sends a text message to specific participants.
   *
   * @param message Text content to send
   * @param peerIds List of participant IDs to receive the message
   * @return Error if sending fails, null otherwise
   */
  fun sendTextMessage(
    message: String,
    peerIds: List<String>,
  ): ChatTextError? = chatController.sendMessageToPeers(message, peerIds)

  /**
   * Sends an image message to all participants.
   *
   * @param imageUri URI of the image file to send
   * @param onResult Called when send operation completes with result: null on success or the error on failure
   */
  fun sendImageMessage(
    imageUri: RtkUri,
    onResult: (ChatFileError?) -> Unit,
  ) = sendImageMessage(imageUri, emptyList(), onResult)

  /**
   * Sends an image message to specific participants.
   *
   * @param imageUri URI of the image file to send
   * @param peerIds List of participant IDs to receive the image
   * @param onResult Called when send operation completes with result: null on success or the error on failure
   */
  fun sendImageMessage(
    imageUri: RtkUri,
    peerIds: List<String>,
    onResult: (ChatFileError?) -> Unit,
  ) {
    // The upload is ordered on serialScope. The outcome is then delivered on clientResultScope, so
    // it does not depend on serialScope after the launch. An empty peerIds list sends to all
    // participants.
    serialScope.launch {
      val result = chatController.sendImageMessageToPeers(imageUri, peerIds)
      clientResultScope.launch {
        when (result) {
          is Result.Success -> onResult(null)
          is Result.Failure -> onResult(result.value)
        }
      }
    }
  }

  /**
   * Sends a file message to all participants.
   *
   * @param fileUri URI of the file to send
   * @param onResult Called when send operation completes with result: null on success or the error on failure
   */
  fun sendFileMessage(
    fileUri: RtkUri,
    onResult: (ChatFileError?) -> Unit,
  ) = sendFileMessage(fileUri, emptyList(), onResult)

  /**
   * Sends a file message to specific participants.
   *
   * @param fileUri URI of the file to send
   * @param peerIds List of participant IDs to receive the file
   * @param onResult Called when send operation completes with result: null on success or the error on failure
   */
  fun sendFileMessage(
    fileUri: RtkUri,
    peerIds: List<String>,
    onResult: (ChatFileError?) -> Unit,
  ) {
    // Same sequencing as sendImageMessage. An empty peerIds list sends to all participants.
    serialScope.launch {
      val result = chatController.sendFileMessageToPeers(fileUri, peerIds)
      clientResultScope.launch {
        when (result) {
          is Result.Success -> onResult(null)
          is Result.Failure -> onResult(result.value)
        }
      }
    }
  }

  /**
   * Retrieves messages with pagination support.
   *
   * @param timestamp Starting timestamp in milliseconds
   * @param size Maximum number of messages to retrieve
   * @param offset Offset from the starting timestamp (default=0)
   * @param reversed Fetch order flag
   * @param onResult Called with the [GetMessagesResult] and null on success,
   *                 or null and an error message on failure
   */
  @Deprecated(
    message = "Use getMessages with a (Result<GetMessagesResult, String>) -> Unit callback instead.",
    replaceWith =
      ReplaceWith(
        "getMessages(timestamp, size, offset, reversed) { result ->\n" +
            "    when (result) {\n" +
            "        is Result.Success -> onResult(result.value, null)\n" +
            "        is Result.Failure -> onResult(null, result.value)\n" +
            "    }\n" +
            "}",
      ),
  )
  fun getMessages(
    timestamp: Long,
    size: Int,
    offset: Int = 0,
    reversed: Boolean,
    onResult: (GetMessagesResult?, String?) -> Unit,
  ) {
    // The one-parameter lambda resolves to the Result overload. A two-parameter lambda here would
    // call this same method again. Exactly one of the two callback arguments is non-null.
    getMessages(timestamp, size, offset, reversed) { result ->
      when (result) {
        is Result.Success -> onResult(result.value, null)
        is Result.Failure -> onResult(null, result.value)
      }
    }
  }

  /**
   * Retrieves messages with pagination support.
   *
   * The callback receives a [Result]: [Result.Success] contains a [GetMessagesResult];
   * [Result.Failure] contains an error string.
   *
   * @param timestamp Starting timestamp in milliseconds
   * @param size Maximum number of messages to retrieve
   * @param offset Offset from the starting timestamp (default=0)
   * @param reversed Fetch order flag
   * @param onResult Result callback, invoked on the main dispatcher
   */
  fun getMessages(
    timestamp: Long,
    size: Int,
    offset: Int = 0,
    reversed: Boolean,
    onResult: (Result<GetMessagesResult, String>) -> Unit,
  ) {
    // Pagination requests are launched on serialScope, so they are ordered with other chat
    // operations started on that scope.
    serialScope.launch {
      val result = chatController.getMessagesPaginated(timestamp, size, offset, reversed)
      // withContext keeps delivery inside the serialScope job. If that scope is cancelled before
      // the result is ready, onResult is never called.
      withContext(Dispatchers.Main) {
        onResult(result)
      }
    }
  }

  /**
   * Changes the maximum number of characters allowed in chat messages.
   *
   * @param characterLimit New limit for maximum characters per message
   * @return Configuration error if setting fails, null on success
   *
   * @see getCharacterLimit
   */
  fun setCharacterLimit(characterLimit: Int): ChatConfigError? =
    chatController.setCharacterLimit(characterLimit)

  /**
   * Sets the message rate limit for the chat.
   *
   * @param maxMessages Maximum number of messages allowed per interval
   * @param intervalInSeconds Time window in seconds for rate limiting
   * @return Error if setting the rate limit fails, null on success
   *
   * @see getMessageRateLimit
   * @see MessageRateLimit
   */
  fun setMessageRateLimit(
    maxMessages: Int,
    intervalInSeconds: Long,
  ): ChatConfigError? = chatController.setRateLimit(maxMessages, intervalInSeconds)
}
