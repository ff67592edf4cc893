/*
 * Lists the three message kinds; fromString upper-cases its input first, so "notify" parses to
 * NOTIFY, while any other name makes valueOf throw IllegalArgumentException.
 */
package com.mireto.realtimekit.internal.media.webrtc.datachannel

internal enum class BoltSendType {

  REQUEST,
  RESPONSE,
  NOTIFY;

  override fun toString(): String {
    return super.toString().uppercase()
  }

  internal companion object {
    internal fun fromString(value: String): BoltSendType {
      return BoltSendType.valueOf(value.uppercase())
    }
  }
}
