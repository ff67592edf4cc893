package com.mireto.realtimekit.plugins.socketservice

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonElement

/**
 * Contract for plugin operations carried over the socket service. The enable, disable,
 * custom-event and store calls take a messageId from the caller. They also return Unit, including
 * storeGetKeys, so any reply is not returned by the call itself. listenToPluginSocketMessages is
 * the only member that yields incoming messages. getActivePlugins is the only call that returns
 * data directly.
 */
interface PluginsSocketHandler {
  /**
   * Listen to plugin-related socket messages.
   */
  fun listenToPluginSocketMessages(): Flow<PluginSocketMessage>

  /**
   * Add a plugin to this meeting.
   * @param pluginId the id of the plugin to be added
   * @param staggered whether or not the plugin should be added staggered
   */
  suspend fun addPlugin(pluginId: String, staggered: Boolean)

  /**
   * Remove a plugin.
   * @param pluginId the id of the plugin to be removed
   */
  suspend fun removePlugin(pluginId: String)

  /**
   * Retrieve a list of all plugins which are enabled in this meeting.
   */
  suspend fun getActivePlugins(): List<ActivePlugin>

  /**
   * Enable a plugin for some number of peers.
   * @param pluginId the id of the plugin to be enabled
   * @param peerIds the id of all peers that the plugin will be enabled for
   * @param messageId the id of this message
   */
  suspend fun enablePluginForPeers(pluginId: String, peerIds: List<String>, messageId: String)

  /**
   * Enable a plugin for all peers.
   * @param pluginId the id of the plugin to be enabled
   * @param messageId the id of this message
   */
  suspend fun enablePluginForRoom(pluginId: String, messageId: String)

  /**
   * Disable a plugin for some number of peers.
   * @param pluginId the id of the plugin to be disabled
   * @param peerIds the id of all peers that the plugin will be disabled for
   * @param messageId the id of this message
   */
  suspend fun disablePluginForPeers(pluginId: String, peerIds: List<String>, messageId: String)

  /**
   * Disable a plugin for all peers.
   * @param pluginId the id of the plugin to be disabled
   * @param messageId the id of this message
   */
  suspend fun disablePluginForRoom(pluginId: String, messageId: String)

  /**
   * Send a custom plugin event to a set of peers.
   * @param pluginId the id of the plugin event
   * @param peerIds the ids of peers to send it to
   * @param data the event data
   * @param messageId the id of this message
   */
  suspend fun sendCustomPluginEventToPeers(
    pluginId: String, peerIds: List<String>, data: JsonElement, messageId: String
  )

  /**
   * Send a custom plugin event to all peers.
   * @param pluginId the id of the plugin event
   * @param data the event data
   * @param messageId the id of this message
   */
  suspend fun sendCustomPluginEventToRoom(
    pluginId: String, data: JsonElement, messageId: String
  )

  /**
   * Modify a plugin-provided store by inserting items.
   * @param pluginId the id of the plugin whose store will be modified
   * @param store the name of the store which will be modified
   * @param insertKeys a list of [PluginStoreKeyEntry] items which will be added to the store
   * @param messageId the id of this message
   */
  suspend fun storeInsertKeys(
    pluginId: String, store: String, insertKeys: List<PluginStoreKeyEntry>, messageId: String?
  )

  /**
   * Modify a plugin-provided store by deleting items.
   * @param pluginId the id of the plugin whose store will be modified
   * @param store the name of the store which will be modified
   * @param deleteKeys a list of keys which will be removed from the store
   * @param messageId the id of this message
   */
  suspend fun storeDeleteKeys(pluginId: String, store: String, deleteKeys: List<String>, messageId: String?)

  /**
   * Request the items with the given keys from a plugin-provided store.
   */
  suspend fun storeGetKeys(pluginId: String, store: String, getKeys: List<String>, messageId: String?)

  /**
   * Delete a plugin-provided store.
   * @param pluginId the id of the plugin whose store will be deleted
   * @param store the name of the store which will be deleted
   * @param messageId the id of this message
   */
  suspend fun deleteStore(pluginId: String, store: String, messageId: String)

  /**
   * One plugin currently active in the meeting. enabledBy is kept as the plain string received,
   * without further parsing.
   */
  data class ActivePlugin(
    val id: String, val enabledBy: String,
  )

  /**
   * One entry to insert into a plugin store. Because payload is nullable, a key may be sent
   * without any value.
   */
  data class PluginStoreKeyEntry(
    val key: String, val payload: JsonElement?
  )
}
