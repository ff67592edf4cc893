/*
 * Lists the plugin socket event types. Each id comes from SocketServiceUtils, which combines the
 * shared base 2 with the entry's slug.
 */
package com.mireto.realtimekit.plugins.socketservice

import com.mireto.realtimekit.socket.socketservice.SocketServiceUtils

enum class PluginsSocketEvent(slug: Int) {
  GET_PLUGINS(0),
  ADD_PLUGIN(1),
  ENABLE_PLUGIN_FOR_ROOM(2),
  DISABLE_PLUGIN_FOR_PEERS(3),
  ENABLE_PLUGIN_FOR_PEERS(4),
  DISABLE_PLUGIN_FOR_ROOM(5),
  REMOVE_PLUGIN(6),
  CUSTOM_PLUGIN_EVENT_TO_ROOM(7),
  CUSTOM_PLUGIN_EVENT_TO_PEERS(8),
  STORE_INSERT_KEYS(9),
  STORE_GET_KEYS(10),
  STORE_DELETE_KEYS(11),
  STORE_DELETE(12),
  ;

  /**
   * Every entry shares this base, while poll events use base 3.
   */
  private val base = 2
  val id = SocketServiceUtils.generateSocketEventId(base, slug)
}
