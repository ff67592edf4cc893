/*
 * Keeps one in-memory list of chat messages for a meeting and lets callers send, edit, delete, pin
 * and page through messages, with the wire work delegated to abstract socket hooks that subclasses
 * implement. Inbound changes flow through the handle* methods, which update the shared list and
 * then notify listeners through emitEvent. Outbound calls first check permissions, rate limits,
 * text length, ownership or file type locally. Files are then read and uploaded, and only then is
 * the socket hook called. Collection of rate-limit reset events starts at construction in the
 * given scope and runs until stopRateLimitResetEventCollection cancels it.
 */
package com.mireto.realtimekit.chat

import com.mireto.realtimekit.chat.models.FetchMessagesResult
import com.mireto.realtimekit.chat.models.MessageRateLimit
import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.platform.PlatformFile
import com.mireto.realtimekit.platform.RtkUri
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus
import com.mireto.realtimekit.utils.Result
import com.mireto.realtimekit.utils.TextUtils.getUserPerceivedLength
import com.mireto.realtimekit.utils.WriteHeavyMutableList
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import socket.chat.GetPaginatedChatMessageFilters

internal abstract class BaseChatController(
  private val platformUtilsProvider: IRtkPlatformUtilsProvider,
  private val selfParticipant: RtkSelfParticipant,
  private val canSendPrivateChatText: Boolean,
  private val canSendPrivateChatFile: Boolean,
  private val chatFileUploader: ChatFileUploader,
  private val messageRateLimiters: ChatMessageRateLimiters,
  protected val scope: CoroutineScope,
) : IChatController, InternalEvents, EventEmitter<RtkChatEventListener>() {

  /**
   * Only the text limiter's reset events are collected, launched once when the object is built.
   * The jobs are kept so that stopRateLimitResetEventCollection can cancel them.
   */
  private val rateLimitResetEventJobs: List<Job> = listOf(
    messageRateLimiters.text,
  ).map { rateLimiter ->
    rateLimiter.rateLimitResetEvent.onEach {
      // A reset that arrives before the socket has joined is dropped, not queued, so listeners
      // never hear about it.
      if (selfParticipant.socketJoined) {
        emitEvent { it.onMessageRateLimitReset() }
      }
    }.launchIn(scope)
  }

  /**
   * Starts at 2000 and changes only through setCharacterLimit. Sends and text edits read it at
   * call time.
   */
  private var _characterLimit: Int = DEFAULT_CHARACTER_LIMIT

  override val characterLimit: Int get() = _characterLimit

  /**
   * Reports the text limiter's limits only, even though the file, image and fetch limiters keep
   * their own.
   */
  override val messageRateLimit: MessageRateLimit get() = messageRateLimiters.text.limits

  /**
   * Cancelled jobs are never restarted, so no more onMessageRateLimitReset events are emitted from
   * this instance afterwards.
   */
  internal fun stopRateLimitResetEventCollection() {
    rateLimitResetEventJobs.forEach(Job::cancel)
  }

  /**
   * The peer, pin and stage arguments are ignored. History is loaded in a new coroutine, so this
   * returns before any messages arrive.
   */
  override fun onRoomJoined(peers: List<WebSocketMeetingPeerUser>, pinnedPeerId: String?, stageStatus: WebSocketStageStatus) {
    scope.launch {
      loadChatMessages()
    }
  }

  /**
   * Changes only the text limiter. An IllegalArgumentException from updateLimits becomes a
   * ChatConfigError, a null return means the new limits were accepted, and other exceptions
   * propagate to the caller.
   */
  override fun setRateLimit(maxMessages: Int, intervalInSeconds: Long, cooldownInSeconds: Long): ChatConfigError? {
    return try {
      messageRateLimiters.text.updateLimits(maxMessages, intervalInSeconds, scope)
      null
    } catch (e: IllegalArgumentException) {
      ChatConfigError(e.message ?: "Invalid rate limit argument!")
    }
  }

  /**
   * Same conversion as the three-argument overload: invalid arguments give a ChatConfigError and
   * success gives null.
   */
  override fun setRateLimit(maxMessages: Int, intervalInSeconds: Long): ChatConfigError? {
    return try {
      messageRateLimiters.text.updateLimits(maxMessages, intervalInSeconds, scope)
      null
    } catch (e: IllegalArgumentException) {
      ChatConfigError(e.message ?: "Invalid rate limit argument!")
    }
  }

  /**
   * Single store for both public and private messages. The views below split it by targetUserIds
   * each time they are read.
   */
  private val _messages = WriteHeavyMutableList<ChatMessage>()

  /**
   * Builds a new list on every access. An empty targetUserIds list counts as public, a non-empty
   * one as private, and null matches neither view because null == true is false.
   */
  override val messages: List<ChatMessage>
    get() = _messages.filter { it.targetUserIds?.isEmpty() == true }

  override val privateChatMessages: List<ChatMessage>
    get() = _messages.filter { it.targetUserIds?.isNotEmpty() == true }

  /**
   * Any exception from getChatMessages is logged and swallowed, so a failed load leaves the
   * current list untouched.
   */
  override suspend fun loadChatMessages() {
    try {
      val messages = getChatMessages()
      handleMultipleMessages(messages)
    } catch (e: Exception) {
      RtkLogger.error("RealtimeKitChat::loadChatMessages::error", e)
    }
  }

  /**
   * Replaces the whole cache. An empty result still clears it, but no event fires, so listeners
   * keep showing what they had.
   */
  protected fun handleMultipleMessages(newMessages: List<ChatMessage>) {
    _messages.clear()
    _messages.addAll(newMessages)

    // Only notify listeners when there are messages to show.
    if (_messages.isNotEmpty()) {
      emitEvent {
        // Only the public view is passed to listeners. Private messages never appear in
        // onChatUpdates.
        it.onChatUpdates(messages)
      }
    }
  }

  /**
   * Appends without checking ids, so a message delivered twice is stored twice.
   */
  protected fun handleMessage(newMessage: ChatMessage) {
    _messages.add(newMessage)
    emitEvent {
      it.onNewChatMessage(newMessage)
      // Within one emission, onNewChatMessage runs before onChatUpdates.
      it.onChatUpdates(messages)
    }
  }

  /**
   * Only replaces a message already in the cache. An unknown id is ignored without an event.
   */
  protected fun handlePinUpdate(updatedMessage: ChatMessage) {
    if (_messages.replaceFirst({ it.id == updatedMessage.id }, updatedMessage)) {
      emitEvent {
        it.onChatUpdates(messages)
      }
    }
  }

  internal fun handleMessageEdited(updatedMessage: ChatMessage) {
    // Edits for ids not in the cache are dropped. Otherwise onMessageEdited is emitted before
    // onChatUpdates.
    if (_messages.replaceFirst({ it.id == updatedMessage.id }, updatedMessage)) {
      emitEvent { it.onMessageEdited(updatedMessage) }
      emitEvent { it.onChatUpdates(messages) }
    }
  }

  internal fun handleMessageDeleted(messageId: String) {
    // removeFirst yields null when nothing matched, so the method returns without emitting any
    // event.
    _messages.removeFirst { it.id == messageId } ?: return
    emitEvent { it.onMessageDeleted(messageId) }
    emitEvent { it.onChatUpdates(messages) }
  }

  override suspend fun pinMessage(messageId: String, pinned: Boolean): Result<Unit, ChatPinError> {
    // The private check sees only the local cache. An id that is not cached passes and is sent to
    // the socket.
    val isPrivate = _messages.any { it.id == messageId && it.targetUserIds?.isNotEmpty() == true }
    if (isPrivate) return Result.Failure(ChatPinError(ERR_MSG_CANNOT_PIN_PRIVATE_MESSAGE))

    return when (val result = pinMessageSocket(messageId, pinned)) {
      is Result.Success -> {
        // The cache is updated with the message the server returned, not a locally built copy.
        handlePinUpdate(result.value)
        Result.Success(Unit)
      }

      is Result.Failure -> Result.Failure(ChatPinError(result.value))
    }
  }

  /**
   * Checks run in this order: ownership, blank text, length. Each failure calls onResult
   * synchronously without touching the socket. Only a successful validation launches a coroutine,
   * and onResult is then called from that coroutine. Edits do not consult any rate limiter.
   */
  fun editTextMessage(messageId: String, newMessage: String, onResult: (ChatEditError?) -> Unit) {
    val isOwner = _messages.any { it.id == messageId && it.userId == selfParticipant.userId }
    if (!isOwner) {
      onResult(ChatEditError.PermissionDenied("Only the sender can edit a message."))
      return
    }
    if (newMessage.isBlank()) {
      onResult(ChatEditError.MessageIsBlank())
      return
    }
    // Measured with getUserPerceivedLength, and equality is allowed. With a limit of 2000, a
    // length of 2000 passes and 2001 fails.
    val messageLength = newMessage.getUserPerceivedLength()
    if (messageLength > characterLimit) {
      onResult(ChatEditError.CharacterLimitExceeded(characterLimit))
      return
    }
    scope.launch {
      when (val result = editTextMessageSocket(messageId, newMessage)) {
        is Result.Success -> onResult(null)
        is Result.Failure -> onResult(result.value)
      }
    }
  }

  /**
   * Ownership is checked synchronously. Reading, type checking and uploading happen inside the
   * coroutine, and each failure ends it after one onResult call.
   */
  fun editImageMessage(messageId: String, imageUri: RtkUri, onResult: (ChatEditError?) -> Unit) {
    val isOwner = _messages.any { it.id == messageId && it.userId == selfParticipant.userId }
    if (!isOwner) {
      onResult(ChatEditError.PermissionDenied("Only the sender can edit a message."))
      return
    }
    scope.launch {
      val file = platformUtilsProvider.platformUtils.getPlatformFile(imageUri)
      if (file == null) {
        onResult(ChatEditError.ReadFailed(ERR_MSG_IMG_READ_FAILED))
        return@launch
      }
      // Exact string match against the accepted list, so any other MIME type is refused before
      // upload.
      if (file.mimeType !in ACCEPTED_IMAGE_TYPES) {
        onResult(ChatEditError.FileFormatNotAllowed(ERR_MSG_IMG_FORMAT_NOT_ALLOWED))
        return@launch
      }
      // An exception thrown by the uploader is reported as UploadFailed and ends the coroutine.
      val uploadResult = try {
        chatFileUploader.uploadFile(file)
      } catch (_: Exception) {
        onResult(ChatEditError.UploadFailed())
        return@launch
      }
      // Any result other than Uploaded is treated as an upload failure.
      if (uploadResult !is ChatFileUploader.UploadFileResult.Uploaded) {
        onResult(ChatEditError.UploadFailed())
        return@launch
      }
      when (val result = editImageMessageSocket(messageId, uploadResult.getLocation)) {
        is Result.Success -> onResult(null)
        is Result.Failure -> onResult(result.value)
      }
    }
  }

  /**
   * Unlike the image edit, this applies no MIME check. The file's name and size go to the socket
   * with the uploaded location.
   */
  fun editFileMessage(messageId: String, fileUri: RtkUri, onResult: (ChatEditError?) -> Unit) {
    val isOwner = _messages.any { it.id == messageId && it.userId == selfParticipant.userId }
    if (!isOwner) {
      onResult(ChatEditError.PermissionDenied("Only the sender can edit a message."))
      return
    }
    scope.launch {
      val file = platformUtilsProvider.platformUtils.getPlatformFile(fileUri)
      if (file == null) {
        onResult(ChatEditError.ReadFailed("Unable to read file from storage."))
        return@launch
      }
      val uploadResult = try {
        chatFileUploader.uploadFile(file)
      } catch (_: Exception) {
        onResult(ChatEditError.UploadFailed())
        return@launch
      }
      if (uploadResult !is ChatFileUploader.UploadFileResult.Uploaded) {
        onResult(ChatEditError.UploadFailed())
        return@launch
      }
      when (val result = editFileMessageSocket(messageId, uploadResult.getLocation, file.name, file.size)) {
        is Result.Success -> onResult(null)
        is Result.Failure -> onResult(result.value)
      }
    }
  }

  /**
   * Does not change the local list. Entries are removed only by handleMessageDeleted.
   */
  fun deleteMessage(messageId: String, onResult: (ChatDeleteError?) -> Unit) {
    val isOwner = _messages.any { it.id == messageId && it.userId == selfParticipant.userId }
    if (!isOwner) {
      onResult(ChatDeleteError.PermissionDenied("Only the sender can delete a message."))
      return
    }
    scope.launch {
      when (val result = deleteMessageSocket(messageId)) {
        is Result.Success -> onResult(null)
        is Result.Failure -> onResult(result.value)
      }
    }
  }

  /**
   * Checks run in this order: permission, rate limit, blank text, length. A null return means the
   * send was launched, not delivered. Socket exceptions are only logged, and the caller is not
   * told about them.
   */
  override fun sendMessageToPeers(message: String, peerIds: List<String>): ChatTextError? {
    RtkLogger.debug("RealtimeKitChat::sendTextMessage")
    // An empty peerIds list means public chat, which uses the participant's permissions. A
    // non-empty list means private chat, which uses the flag passed to the constructor.
    if (peerIds.isEmpty() && !selfParticipant.permissions.chat.canSendText) {
      RtkLogger.debug("RealtimeKitChat::sendMessageToPeers::public_chat_permission_denied")
      return ChatTextError.PermissionDenied(ERR_MSG_PERMISSION_DENIED_SEND_TEXT)
    }
    if (peerIds.isNotEmpty() && !canSendPrivateChatText) {
      RtkLogger.debug("RealtimeKitChat::sendMessageToPeers::private_chat_permission_denied")
      return ChatTextError.PermissionDenied(ERR_MSG_PERMISSION_DENIED_SEND_PRIVATE_TEXT)
    }
    // The rate limit is checked before the blank and length checks, so those are never reached
    // while the limit is breached.
    val rateLimitCheck = messageRateLimiters.text.checkRateLimit(scope)
    if (rateLimitCheck is MessageRateLimiter.RateLimitCheckResult.LimitBreached) {
      val rateLimit = messageRateLimiters.text.limits

      RtkLogger.warn(
        "RealtimeKitChat::sendTextMessage::rate limit reached",
        mapOf(
          "MaxMessages" to rateLimit.maxMessages.toString(),
          "Interval" to rateLimit.intervalInSeconds.toString(),
        ),
      )
      // secondsUntilReset comes from the breach result, so callers can tell the user how long to
      // wait.
      return ChatTextError.RateLimitBreached(rateLimit, rateLimitCheck.secondsUntilReset)
    }
    if (message.isBlank()) {
      return ChatTextError.MessageIsBlank()
    } else {
      val messageLength: Int = message.getUserPerceivedLength()
      return if (messageLength > characterLimit) {
        ChatTextError.CharacterLimitExceeded(characterLimit)
      } else {
        scope.launch {
          try {
            sendTextMessageSocket(message, peerIds)
          } catch (e: Exception) {
            RtkLogger.error("BaseChatController: Failed to send text message via socket", e)
          }
        }
        null
      }
    }
  }

  /**
   * Accepts -1 or a value from 1 to 2000. For example, -1 sets 2000, 500 sets 500, and both 0 and
   * 2001 return an error and leave the current limit as it was.
   */
  override fun setCharacterLimit(characterLimit: Int): ChatConfigError? {
    if (characterLimit < -1 || characterLimit == 0 ||
      characterLimit > DEFAULT_CHARACTER_LIMIT
    ) {
      return ChatConfigError(ERR_MSG_INVALID_CHAR_LIMIT_INPUT)
    }
    _characterLimit = if (characterLimit == -1) DEFAULT_CHARACTER_LIMIT else characterLimit
    return null
  }

  /**
   * Checks run in this order: permission, the file limiter, reading the file, then upload in
   * sendFileMessageInternal. Any MIME type is allowed here.
   */
  override suspend fun sendFileMessageToPeers(fileUri: RtkUri, peerIds: List<String>): Result<Unit, ChatFileError> {
    RtkLogger.debug("RealtimeKitChat::sendFileMessage")
    if (peerIds.isEmpty() && !selfParticipant.permissions.chat.canSendFiles) {
      RtkLogger.debug("RealtimeKitChat::sendFileMessageToPeers::chat_permission_denied")
      return Result.Failure(
        ChatFileError.PermissionDenied(ERR_MSG_PERMISSION_DENIED_SEND_FILE),
      )
    }
    if (peerIds.isNotEmpty() && !canSendPrivateChatFile) {
      RtkLogger.debug("RealtimeKitChat::sendFileMessageToPeers::private_chat_permission_denied")
      return Result.Failure(
        ChatFileError.PermissionDenied(ERR_MSG_PERMISSION_DENIED_SEND_FILE_PRIVATE),
      )
    }
    // Unlike the text and fetch checks, the file and image limiters are called without the scope.
    val rateLimitCheck = messageRateLimiters.file.checkRateLimit()
    if (rateLimitCheck is MessageRateLimiter.RateLimitCheckResult.LimitBreached) {
      val rateLimit = messageRateLimiters.file.limits

      RtkLogger.warn(
        "RealtimeKitChat::sendFileMessage::rate limit reached",
        mapOf(
          "MaxMessages" to rateLimit.maxMessages.toString(),
          "Interval" to rateLimit.intervalInSeconds.toString(),
        ),
      )
      return Result.Failure(ChatFileError.RateLimitBreached(rateLimit, rateLimitCheck.secondsUntilReset))
    }
    val platformFile = platformUtilsProvider.platformUtils.getPlatformFile(fileUri)
    if (null == platformFile) {
      RtkLogger.error("RealtimeKitChat::sendFileMessageToPeers::chat_read_file_failed")
      return Result.Failure(
        ChatFileError.ReadFailed(ERR_MSG_IMG_READ_FAILED),
      )
    }
    return sendFileMessageInternal(platformFile, peerIds)
  }

  /**
   * Same sequence as sendFileMessageToPeers but uses the image limiter. The JPEG/PNG check comes
   * after the file is read.
   */
  override suspend fun sendImageMessageToPeers(imageUri: RtkUri, peerIds: List<String>): Result<Unit, ChatFileError> {
    RtkLogger.debug("RealtimeKitChat::sendImageMessage")

    if (peerIds.isEmpty() && !selfParticipant.permissions.chat.canSendFiles) {
      RtkLogger.warn("RealtimeKitChat::sendImageMessageToPeers::permission_denied")
      return Result.Failure(
        ChatFileError.PermissionDenied(ERR_MSG_PERMISSION_DENIED_SEND_FILE),
      )
    }

    if (peerIds.isNotEmpty() && !canSendPrivateChatFile) {
      RtkLogger.warn("RealtimeKitChat::sendImageMessageToPeers::permission_denied")
      return Result.Failure(
        ChatFileError.PermissionDenied(
          ERR_MSG_PERMISSION_DENIED_SEND_FILE_PRIVATE,
        ),
      )
    }
    val rateLimitCheck = messageRateLimiters.image.checkRateLimit()
    if (rateLimitCheck is MessageRateLimiter.RateLimitCheckResult.LimitBreached) {
      val rateLimit = messageRateLimiters.image.limits

      RtkLogger.warn(
        "RealtimeKitChat::sendImageMessage::rate limit reached",
        mapOf(
          "MaxMessages" to rateLimit.maxMessages.toString(),
          "Interval" to rateLimit.intervalInSeconds.toString(),
        ),
      )
      return Result.Failure(ChatFileError.RateLimitBreached(rateLimit, rateLimitCheck.secondsUntilReset))
    }
    val platformFile: PlatformFile? = platformUtilsProvider.platformUtils.getPlatformFile(imageUri)
    if (null == platformFile) {
      RtkLogger.error("RealtimeKitChat::sendImageMessage::cannot read file")
      return Result.Failure(
        ChatFileError.ReadFailed(ERR_MSG_IMG_READ_FAILED),
      )
    }

    return sendImageMessageInternal(platformFile, peerIds)
  }

  /**
   * The type is checked before uploading, so unsupported images never reach the uploader. An
   * uploader exception returns from the whole function, through the early return inside the try
   * expression.
   */
  private suspend fun sendImageMessageInternal(file: PlatformFile, peerIds: List<String>): Result<Unit, ChatFileError> {
    return if (file.mimeType in ACCEPTED_IMAGE_TYPES) {
      val uploadResult = try {
        chatFileUploader.uploadFile(file)
      } catch (e: Exception) {
        return Result.Failure(ChatFileError.UploadFailed())
      }

      val imageUrl = uploadResult as? ChatFileUploader.UploadFileResult.Uploaded
      if (imageUrl != null) {
        sendImageMessageSocket(imageUrl.getLocation, peerIds)
        Result.Success(Unit)
      } else {
        // Logs the failure reason when the result is UploadFailed, and the text null for any other
        // non-Uploaded result.
        RtkLogger.error(
          "RealtimeKitChat::sendImageMessage::${(uploadResult as? ChatFileUploader.UploadFileResult.UploadFailed)?.reason}",
        )
        Result.Failure(ChatFileError.UploadFailed())
      }
    } else {
      RtkLogger.error("sendImageMessage::image type ${file.mimeType} not supported")
      Result.Failure(ChatFileError.FileFormatNotAllowed(ERR_MSG_IMG_FORMAT_NOT_ALLOWED))
    }
  }

  /**
   * No type filtering. Upload exceptions and non-Uploaded results both become UploadFailed.
   */
  private suspend fun sendFileMessageInternal(file: PlatformFile, peerIds: List<String>): Result<Unit, ChatFileError> {
    val uploadResult = try {
      chatFileUploader.uploadFile(file)
    } catch (e: Exception) {
      return Result.Failure(ChatFileError.UploadFailed())
    }

    return if (uploadResult is ChatFileUploader.UploadFileResult.Uploaded) {
      sendFileMessageSocket(uploadResult.getLocation, file.name, file.size, peerIds)
      Result.Success(Unit)
    } else {
      RtkLogger.error("RealtimeKitChat::sendFileMessage::failure_upload_file")
      Result.Failure(ChatFileError.UploadFailed())
    }
  }

  /**
   * The timestamp is multiplied by 1000 before formatting, so 5 becomes 5000. A null timestamp
   * throws IllegalStateException through error(), and a null formatted result becomes an empty
   * string.
   */
  protected fun parseTime(t: Long?) = platformUtilsProvider.platformUtils.getUserDisplayableTime(
    t?.times(
      1000,
    ) ?: error("Message time is null"),
  ).orEmpty()

  /**
   * Both the participant and self must be in targetUserIds. For example, [A, self] matches
   * participant A, while [A] alone does not. Null targets never match.
   */
  override fun getPrivateChatMessages(participant: RtkRemoteParticipant): List<ChatMessage> = _messages.filter {
    it.targetUserIds?.contains(participant.userId) == true && it.targetUserIds?.contains(selfParticipant.userId) == true
  }

  /**
   * Searches the whole cache, so the result mixes public and private messages.
   */
  override fun getMessagesByUser(userId: String) = _messages.filter { it.userId == userId }

  override fun getMessagesByType(type: ChatMessageType) = _messages.filter { it.type == type }

  /**
   * All three paginated fetches share the fetch limiter. When it is breached, a fixed message is
   * returned and the socket is not called.
   */
  private suspend fun fetchMessagesPaginated(
    timestamp: Long,
    size: Int,
    reversed: Boolean,
    filters: GetPaginatedChatMessageFilters?,
  ): Result<FetchMessagesResult, String> {
    if (messageRateLimiters.fetch.checkRateLimit(scope) is MessageRateLimiter.RateLimitCheckResult.LimitBreached) {
      RtkLogger.warn("RealtimeKitChat::fetchMessagesPaginated::rate limit reached")
      return Result.Failure(ERR_MSG_FETCH_RATE_LIMIT_EXCEEDED)
    }
    return fetchMessagesPaginatedSocket(timestamp, size, reversed, filters)
  }

  /**
   * Filters on pinned = true.
   */
  override suspend fun fetchPinnedMessagesPaginated(timestamp: Long, size: Int, reversed: Boolean): Result<FetchMessagesResult, String> = fetchMessagesPaginated(timestamp, size, reversed, GetPaginatedChatMessageFilters(pinned = true))

  /**
   * Filters by user_id with the given userId.
   */
  override suspend fun fetchPrivateMessagesPaginated(timestamp: Long, size: Int, reversed: Boolean, userId: String): Result<FetchMessagesResult, String> = fetchMessagesPaginated(timestamp, size, reversed, GetPaginatedChatMessageFilters(user_id = userId))

  /**
   * A null filter requests public messages with no extra criteria.
   */
  override suspend fun fetchPublicMessagesPaginated(timestamp: Long, size: Int, reversed: Boolean): Result<FetchMessagesResult, String> = fetchMessagesPaginated(timestamp, size, reversed, null)

  /**
   * Thrown IOExceptions are caught by loadChatMessages, along with any other exception.
   */
  @Throws(IOException::class)
  protected abstract suspend fun getChatMessages(): List<ChatMessage>

  /**
   * Sending hooks for subclasses. They run only after every local check in this class has passed.
   */
  protected abstract suspend fun sendTextMessageSocket(message: String, peerIds: List<String>): Result<Unit, ChatTextError>

  /**
   * Must return the updated message, which handlePinUpdate then writes into the cache.
   */
  protected abstract suspend fun pinMessageSocket(chatId: String, pinned: Boolean): Result<ChatMessage, String>

  protected abstract suspend fun sendImageMessageSocket(path: String, peerIds: List<String>): Result<Unit, ChatFileError>

  protected abstract suspend fun sendFileMessageSocket(fileUrl: String, fileName: String, fileSize: Long, peerIds: List<String>): Result<Unit, ChatFileError>

  protected abstract suspend fun sendFileMessageSocket(fileUrl: String, fileName: String, fileSize: Long): Result<Unit, ChatFileError>

  protected abstract suspend fun fetchMessagesPaginatedSocket(
    timestamp: Long,
    size: Int,
    reversed: Boolean,
    filters: GetPaginatedChatMessageFilters?,
  ): Result<FetchMessagesResult, String>

  companion object {
    // Compared as exact strings, so variants such as "image/jpg" are refused.
    private val ACCEPTED_IMAGE_TYPES = listOf("image/jpeg", "image/png")

    // Serves both as the starting limit and as the upper bound that setCharacterLimit accepts.
    private const val DEFAULT_CHARACTER_LIMIT = 2000

    private const val ERR_MSG_IMG_FORMAT_NOT_ALLOWED = "Only JPEG and PNG images are allowed."
    private const val ERR_MSG_PERMISSION_DENIED_SEND_TEXT =
      "User does not have permission to send text messages."
    private const val ERR_MSG_PERMISSION_DENIED_SEND_PRIVATE_TEXT =
      "User does not have permission to send private text messages."
    private const val ERR_MSG_PERMISSION_DENIED_SEND_FILE =
      "User does not have permission to send files in public chat."
    private const val ERR_MSG_PERMISSION_DENIED_SEND_FILE_PRIVATE =
      "User does not have permission to send files in private chat."
    private const val ERR_MSG_IMG_READ_FAILED =
      "Unable to read image file from storage."
    private const val ERR_MSG_INVALID_CHAR_LIMIT_INPUT =
      "Must be between 1 and 2000, or -1 for the maximum limit."
    private const val ERR_MSG_FETCH_RATE_LIMIT_EXCEEDED =
      "Fetching messages is limited to once every 2 seconds."
    private const val ERR_MSG_CANNOT_PIN_PRIVATE_MESSAGE =
      "Private messages cannot be pinned."
  }
}
