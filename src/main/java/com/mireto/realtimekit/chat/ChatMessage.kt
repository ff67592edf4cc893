package com.mireto.realtimekit.chat

/**
 * Base class of the chat messages; extended by FileMessage, ImageMessage and TextMessage.
 */
open class ChatMessage(
    val id: String,
    /** The ID of the user that sent the message. */
    val userId: String,
    /** The display name of the user that sent the message. */
    val displayName: String,
    /** If the message has been read. */
    val read: Boolean,
    /** If the message is pinned. */
    val pinned: Boolean,
    /** If the message has been edited. */
    val isEdited: Boolean,
    /**
      * Plugin ID defines the origin of the message,
      * So plugins can process/render this message.
      */
    val pluginId: String?,
    val type: ChatMessageType,
    /** The formatted time that the message was sent at. */
    val time: String,
    val createdAtMillis: Long,
    val targetUserIds: List<String>?,
)
