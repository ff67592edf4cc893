/*
 * Lists chat socket operations and gives each a numeric event id built from a shared base of 1 and
 * its own slug.
 */
package com.mireto.realtimekit.chat.socketservice

import com.mireto.realtimekit.socket.socketservice.SocketServiceUtils

enum class ChatSocketEvent constructor(
  slug: Int,
) {
  GET_MESSAGES(slug = 0),
  SEND_MESSAGE_TO_ROOM(slug = 1),
  SEND_MESSAGE_TO_PEERS(slug = 2),
  EDIT_MESSAGE(slug = 3),
  DELETE_MESSAGE(slug = 4),
  GET_PAGINATED_MESSAGES(slug = 5),
  SEND_MESSAGE_TO_CHANNEL(slug = 6),
  SEARCH_CHANNEL_MESSAGES(slug = 7),
  GET_ALL_CHAT_CHANNELS(slug = 8),
  MARK_CHANNEL_INDEX_AS_READ(slug = 9),
  PIN_MESSAGE(slug = 10);

  private val base: Int = 1

  /**
   * Computed per constant, with slugs 0 through 10 all distinct.
   */
  val id = SocketServiceUtils.generateSocketEventId(base, slug)
}
