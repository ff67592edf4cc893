/*
 * Holds one page of fetched chat messages and whether more remain.
 */
package com.mireto.realtimekit.chat.models

import com.mireto.realtimekit.chat.ChatMessage

data class FetchMessagesResult(val messages: List<ChatMessage>, val hasMore: Boolean)
