/*
 * Poll socket event types, where each id combines base 3 with the entry's slug.
 */
package com.mireto.realtimekit.polls

import com.mireto.realtimekit.socket.socketservice.SocketServiceUtils

enum class PollSocketEvent(slug: Int) {
  CREATE_POLL(0),
  GET_POLLS(1),
  VOTE_POLL(2),
  UPDATE_POLL(3),
  ;

  private val base = 3
  val id = SocketServiceUtils.generateSocketEventId(base, slug)
}
