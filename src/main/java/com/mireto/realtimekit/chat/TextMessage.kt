/*
 * Represents a text chat message that holds the message text and passes the other fields to
 * ChatMessage, always with the TEXT type.
 */
package com.mireto.realtimekit.chat

class TextMessage(
    id: String,
    userId: String,
    displayName: String,
    read: Boolean,
    pinned: Boolean,
    isEdited: Boolean,
    pluginId: String?,
    val message: String,
    time: String,
    createdAtMillis: Long,
    targetUserIds: List<String>?,
) :
    ChatMessage(
        id,
        userId,
        displayName,
        read,
        pinned,
        isEdited,
        pluginId,
        ChatMessageType.TEXT,
        time,
        createdAtMillis,
        targetUserIds,
    )
