package com.mireto.realtimekit.chat

import com.mireto.realtimekit.chat.models.FetchMessagesResult
import com.mireto.realtimekit.chat.models.GetMessagesResult
import com.mireto.realtimekit.chat.models.MessageRateLimit
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.platform.RtkUri
import com.mireto.realtimekit.utils.Result

/**
 * Public chat surface. The setters return a ChatConfigError, and sendMessageToPeers returns a
 * ChatTextError, rather than a Result, so callers always inspect the returned value. Pin, edit,
 * delete and file or image sends suspend and wrap failures in typed errors. The paginated fetches
 * report failure as a plain String. getMessagesPaginated takes an offset, while the public,
 * private and pinned fetches page by timestamp and size only.
 */
interface IChatController {
    /** The list of public chat messages. */
    val messages: List<ChatMessage>

    /**
     * The list of private chat messages.
     */
    val privateChatMessages: List<ChatMessage>

    /**
     * Current rate limit, as applied by setRateLimit; one overload of setRateLimit omits the
     * cooldown. ChatTextError.RateLimitBreached takes a MessageRateLimit to build its message
     * text.
     */
    val messageRateLimit: MessageRateLimit
    /**
     * Maximum length for text messages, as set by setCharacterLimit.
     * ChatTextError.CharacterLimitExceeded takes an Int limit to build its message.
     */
    val characterLimit: Int

    /**
     * Sets the rate limit for sending chat messages.
     *
     * @param maxMessages Maximum number of messages allowed within the specified time window
     * @param intervalInSeconds Time window in seconds over which the rate limit is enforced
     * @param cooldownInSeconds Slowdown interval in seconds before a user can send messages again after hitting their rate limit
     */
    fun setRateLimit(
        maxMessages: Int,
        intervalInSeconds: Long,
        cooldownInSeconds: Long
    ): ChatConfigError?

    /**
     * Sets the rate limit for sending chat messages.
     *
     * @param maxMessages Maximum number of messages allowed within the specified time window
     * @param intervalInSeconds Time window in seconds over which the rate limit is enforced
     */
    fun setRateLimit(
        maxMessages: Int,
        intervalInSeconds: Long
    ): ChatConfigError?

    /**
     * Set character limit
     */
    fun setCharacterLimit(characterLimit: Int): ChatConfigError?

    /**
     * Used to pin a message
     */
    suspend fun pinMessage(messageId: String, pinned: Boolean): Result<Unit, ChatPinError>

    /**
     * Used to edit an existing message
     */
    suspend fun editTextMessageSocket(messageId: String, newMessage: String): Result<Unit, ChatEditError>

    /**
     * Used to edit an existing message
     */
    suspend fun editImageMessageSocket(messageId: String, imageUrl: String): Result<Unit, ChatEditError>

    /**
     * Used to edit an existing message
     */
    suspend fun editFileMessageSocket(
        messageId: String,
        fileUrl: String,
        fileName: String,
        fileSize: Long
    ): Result<Unit, ChatEditError>

    /**
     * Used to delete a message
     */
    suspend fun deleteMessageSocket(messageId: String): Result<Unit, ChatDeleteError>

    /**
     * Returns the list of messages sent to peers.
     *
     * @param participant The participant to filter messages by.
     * @return The list of messages sent to the specified participant.
     */
    fun getPrivateChatMessages(participant: RtkRemoteParticipant): List<ChatMessage>

    /**
     * Returns a list of chat messages filtered by the specified user ID.
     *
     * @param userId The ID of the user whose messages are to be retrieved.
     * @return A list of chat messages sent by the specified user.
     */
    fun getMessagesByUser(userId: String): List<ChatMessage>

    /**
     * Retrieves a list of chat messages filtered by the specified chat message type.
     *
     * @param type The type of chat messages to retrieve.
     * @return A list of chat messages matching the specified type.
     */
    fun getMessagesByType(type: ChatMessageType): List<ChatMessage>

    /**
     * Sends a message to the group of peers.
     *
     * @param message The message to be sent.
     * @param peerIds A list of peer IDs to send the message to.
     * @return A result indicating the success or failure of the operation.
     */
    fun sendMessageToPeers(message: String, peerIds: List<String>): ChatTextError?

    /**
     * Sends a file message to the group of peers.
     *
     * @param fileUri The URI of the file to be sent.
     * @param peerIds A list of peer IDs to send the message to.
     * @return A result indicating the success or failure of the operation.
     */
    suspend fun sendFileMessageToPeers(
        fileUri: RtkUri,
        peerIds: List<String>
    ): Result<Unit, ChatFileError>

    /**
     * Sends an image message to the group of peers.
     *
     * @param imageUri The URI of the image to be sent.
     * @param peerIds A list of peer IDs to send the message to.
     * @return A result indicating the success or failure of the operation.
     */
    suspend fun sendImageMessageToPeers(
        imageUri: RtkUri,
        peerIds: List<String>
    ): Result<Unit, ChatFileError>

    /**
     * Loads chat messages.
     */
    suspend fun loadChatMessages()

    /**
     * Fetch chat messages page by page.
     *
     * @param timestamp The timestamp to start fetching messages from.
     * @param size The number of messages to fetch.
     * @param offset The offset to start fetching messages from.
     * @param reversed The order in which to fetch messages.
     * @return The [Result] object containing the list of fetched messages or an error message.
     */
    suspend fun getMessagesPaginated(
        timestamp: Long,
        size: Int,
        offset: Int,
        reversed: Boolean
    ): Result<GetMessagesResult, String>

    /**
     * Fetch paginated public chat messages
     */
    suspend fun fetchPublicMessagesPaginated(
        timestamp: Long,
        size: Int,
        reversed: Boolean
    ): Result<FetchMessagesResult, String>

    /**
     * Fetch paginated private chat messages
     */
    suspend fun fetchPrivateMessagesPaginated(
        timestamp: Long,
        size: Int,
        reversed: Boolean,
        userId: String
    ): Result<FetchMessagesResult, String>

    /**
     * Fetch paginated pinned chat messages
     */
    suspend fun fetchPinnedMessagesPaginated(
        timestamp: Long,
        size: Int,
        reversed: Boolean
    ): Result<FetchMessagesResult, String>
}
