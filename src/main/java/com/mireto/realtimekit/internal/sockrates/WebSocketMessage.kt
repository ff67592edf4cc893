package com.mireto.realtimekit.internal.sockrates

/**
 * The data received from a WebSocket message. Can be either text or binary data.
 */
internal sealed class WebSocketMessage {
  data class Text(val message: String) : WebSocketMessage()
  data class Binary(val message: ByteArray) : WebSocketMessage() {
    /**
     * Arrays compare by identity, so equality and hashing here use the byte contents instead.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false
      other as Binary
      return message.contentEquals(other.message)
    }

    override fun hashCode(): Int {
      return message.contentHashCode()
    }
  }
}
