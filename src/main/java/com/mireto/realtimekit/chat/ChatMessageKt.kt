/*
 * Flattens a chat message into a string-keyed map, base fields first, then the fields of the
 * matching subclass.
 */
@file:JvmName("ChatMessageKt")

package com.mireto.realtimekit.chat

fun encodeRtkChatMessage(message: ChatMessage): Map<String, Any?> {
  // The sender ID goes under "user", not "userId"; a null pluginId or targetUserIds still leaves
  // its key present.
  val result =
      hashMapOf<String, Any?>(
          "id" to message.id,
          "displayName" to message.displayName,
          "type" to message.type.name,
          "read" to message.read,
          "pinned" to message.pinned,
          "isEdited" to message.isEdited,
          "user" to message.userId,
          "pluginId" to message.pluginId,
          "time" to message.time,
          "createdAtMillis" to message.createdAtMillis,
          "targetUserIds" to message.targetUserIds,
      )

  // Subclasses not listed here keep only the base keys.
  when (message) {
    is FileMessage -> {
      result["name"] = message.name
      result["link"] = message.link
      result["size"] = message.size
    }

    is TextMessage -> {
      result["message"] = message.message
    }

    is ImageMessage -> {
      result["link"] = message.link
    }
  }
  return result
}
