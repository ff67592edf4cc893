/*
 * Models plugin operations as typed messages, each variant fixing its numeric event code from
 * PluginsSocketEvent and carrying only the fields that operation needs. Handlers can read event
 * and id from the base type, then match on the variant for the rest.
 */
package com.mireto.realtimekit.plugins.socketservice

import kotlinx.serialization.json.JsonElement

/**
 * Callers cannot choose the event code, because each subclass sets it. The id is open so variants
 * that accept one can expose it as a data-class property, which also includes it in their equals
 * and copy.
 */
sealed class PluginSocketMessage(
  val event: Int,
  open val id: String? = null,
) {
  /**
   * AddPlugin and RemovePlugin pass no id upward, so their id is always null.
   */
  data class AddPlugin(
    val pluginId: String,
    val enabledBy: String,
  ) : PluginSocketMessage(PluginsSocketEvent.ADD_PLUGIN.id)

  data class RemovePlugin(
    val pluginId: String,
    val disabledBy: String,
  ) : PluginSocketMessage(PluginsSocketEvent.REMOVE_PLUGIN.id)

  data class EnablePluginForRoom(
    override val id: String? = null,
    val pluginId: String,
    val enabledBy: String,
  ) : PluginSocketMessage(PluginsSocketEvent.ENABLE_PLUGIN_FOR_ROOM.id, id)

  data class EnablePluginForPeers(
    override val id: String? = null,
    val pluginId: String,
    val enabledBy: String,
  ) : PluginSocketMessage(PluginsSocketEvent.ENABLE_PLUGIN_FOR_PEERS.id, id)

  data class DisablePluginForRoom(
    override val id: String? = null,
    val pluginId: String,
    val disabledBy: String,
  ) : PluginSocketMessage(PluginsSocketEvent.DISABLE_PLUGIN_FOR_ROOM.id, id)

  data class DisablePluginForPeers(
    override val id: String? = null,
    val pluginId: String,
    val disabledBy: String,
  ) : PluginSocketMessage(PluginsSocketEvent.DISABLE_PLUGIN_FOR_PEERS.id, id)

  /**
   * pluginData stays a raw JsonElement, so no JSON shape is checked here.
   */
  data class CustomPluginEventToRoom(
    override val id: String? = null,
    val pluginId: String,
    val pluginData: JsonElement,
  ) : PluginSocketMessage(PluginsSocketEvent.CUSTOM_PLUGIN_EVENT_TO_ROOM.id, id)

  data class CustomPluginEventToPeers(
    override val id: String? = null,
    val pluginId: String,
    val pluginData: JsonElement,
  ) : PluginSocketMessage(PluginsSocketEvent.CUSTOM_PLUGIN_EVENT_TO_PEERS.id, id)

  /**
   * The key variants carry a whole PluginStore, while StoreDelete names the store only by plugin
   * id and store name.
   */
  data class StoreGetKeys(
    override val id: String? = null,
    val pluginStore: PluginStore,
  ) : PluginSocketMessage(PluginsSocketEvent.STORE_GET_KEYS.id, id)

  data class StoreInsertKeys(
    override val id: String? = null,
    val pluginStore: PluginStore,
  ) : PluginSocketMessage(PluginsSocketEvent.STORE_INSERT_KEYS.id, id)

  data class StoreDeleteKeys(
    override val id: String? = null,
    val pluginStore: PluginStore,
  ) : PluginSocketMessage(PluginsSocketEvent.STORE_DELETE_KEYS.id, id)

  data class StoreDelete(
    override val id: String? = null,
    val pluginId: String,
    val storeName: String,
  ) : PluginSocketMessage(PluginsSocketEvent.STORE_DELETE.id, id)
}
