/*
 * Lists the three kinds of chat message content: text, image and file.
 */
package com.mireto.realtimekit.chat

enum class ChatMessageType {
    TEXT,
    IMAGE,
    FILE
}
