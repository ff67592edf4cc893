package com.mireto.realtimekit.chat

import com.mireto.realtimekit.events.ExternalEventListener

/**
 * Every callback has an empty default body, so implementers override only the events they need.
 */
interface RtkChatEventListener : ExternalEventListener {
  /** New message received */
  fun onNewChatMessage(message: ChatMessage) {}

  /** Chat message edited */
  fun onMessageEdited(message: ChatMessage) {}

  /** Message rate limit reset event */
  fun onMessageRateLimitReset() {}

  /** Chat message deleted */
  fun onMessageDeleted(messageId: String) {}

  /** Chat updates received */
  fun onChatUpdates(messages: List<ChatMessage>) {}
}
