/*
 * Holds a chat message whose content is an image link, passing ChatMessageType.IMAGE to the shared
 * ChatMessage base along with the other fields unchanged.
 */
package com.mireto.realtimekit.chat

class ImageMessage(
    id: String,
    userId: String,
    displayName: String,
    read: Boolean,
    pinned: Boolean,
    isEdited: Boolean,
    pluginId: String?,
    val link: String,
    time: String,
    createdAtMillis: Long,
    targetUserIds: List<String>?
) : ChatMessage(
    id,
    userId,
    displayName,
    read,
    pinned,
    isEdited,
    pluginId,
    ChatMessageType.IMAGE,
    time,
    createdAtMillis,
    targetUserIds
)
