/*
 * Gives each chat message kind (text, image, file) an integer code.
 */
package com.mireto.realtimekit.chat

internal enum class MessageType(val type: Int) {
  TEXT(0),
  IMAGE(1),
  FILE(2)
}
