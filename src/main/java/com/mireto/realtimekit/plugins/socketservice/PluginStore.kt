/*
 * Holds a named plugin store and its timestamped items, each tagged with a peer id and key and
 * carrying a JSON payload.
 */
package com.mireto.realtimekit.plugins.socketservice

import kotlinx.serialization.json.JsonElement

data class PluginStore(
  val pluginId: String, val storeName: String, val storeItems: List<PluginStoreItem>
) {
  data class PluginStoreItem(
    val timestamp: String, val peerId: String, val key: String, val payload: JsonElement,
  )
}
