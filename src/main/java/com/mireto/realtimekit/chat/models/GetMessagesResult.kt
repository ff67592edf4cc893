/*
 * Pairs a list of chat messages with a Boolean next flag.
 */
package com.mireto.realtimekit.chat.models

import com.mireto.realtimekit.chat.ChatMessage

data class GetMessagesResult(val messages: List<ChatMessage>, val next: Boolean)
