/*
 * Holds a chat message whose content is a file, adding its name, link and size, and passes
 * ChatMessageType.FILE to the shared ChatMessage base.
 */
package com.mireto.realtimekit.chat

class FileMessage(
    id: String,
    userId: String,
    displayName: String,
    read: Boolean,
    pinned: Boolean,
    isEdited: Boolean,
    pluginId: String?,
    val name: String,
    time: String,
    createdAtMillis: Long,
    val link: String,
    val size: Long,
    targetUserIds: List<String>?,
) : ChatMessage(
    id,
    userId,
    displayName,
    read,
    pinned,
    isEdited,
    pluginId,
    ChatMessageType.FILE,
    time,
    createdAtMillis,
    targetUserIds
)
