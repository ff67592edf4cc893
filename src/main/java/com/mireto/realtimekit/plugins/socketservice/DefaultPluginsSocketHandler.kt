/*
 * Turns plugin operations into protobuf messages sent over a SocketService, and turns incoming
 * plugin socket events back into PluginSocketMessage values. Outgoing calls build a request
 * object, encode it with the type's ADAPTER, and send it under a PluginsSocketEvent id, sometimes
 * with a messageId. Free-form plugin data and store payloads are carried as UTF-8 JSON text inside
 * ByteString fields, using the injected Json through the companion's helpers. Incoming traffic is
 * exposed as a cold Flow. Each collection registers one listener for twelve event ids, routes each
 * event through handleSocketServiceEvent, and unregisters the listener when collection stops.
 */
package com.mireto.realtimekit.plugins.socketservice

import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import socket.plugin.AddPluginRequest
import socket.plugin.DisablePluginForPeersRequest
import socket.plugin.DisablePluginForRoomRequest
import socket.plugin.DisablePluginResponse
import socket.plugin.EnablePluginForPeersRequest
import socket.plugin.EnablePluginForRoomRequest
import socket.plugin.EnablePluginResponse
import socket.plugin.EnablePluginsResponse
import socket.plugin.PluginEventResponse
import socket.plugin.PluginEventToPeersRequest
import socket.plugin.PluginEventToRoomRequest
import socket.plugin.PluginStoreDeleteKeysRequest
import socket.plugin.PluginStoreDeleteRequest
import socket.plugin.PluginStoreGetKeysRequest
import socket.plugin.PluginStoreInsertKeysRequest
import socket.plugin.PluginStoreResponse
import socket.plugin.RemovePluginRequest
import socket.plugin.StoreKeys

/**
 * [PluginsSocketHandler] implementation backed by a [SocketService].
 * Wraps all proto serialization/deserialization for plugin operations.
 */
class DefaultPluginsSocketHandler(
    private val socketService: SocketService,
    private val json: Json,
) : PluginsSocketHandler {
    // ---- Send ----

    override suspend fun addPlugin(
        pluginId: String,
        staggered: Boolean,
    ) {
        // Only the plugin id and the staggered flag go into the request. No messageId is passed,
        // so this send uses whatever default SocketService.send has for that parameter.
        val request = AddPluginRequest(plugin_id = pluginId, staggered = staggered)
        socketService.send(PluginsSocketEvent.ADD_PLUGIN.id, AddPluginRequest.ADAPTER.encode(request))
    }

    /**
     * Mirrors addPlugin: it encodes a RemovePluginRequest holding only the plugin id and sends it
     * under REMOVE_PLUGIN without a messageId.
     */
    override suspend fun removePlugin(pluginId: String) {
        val request = RemovePluginRequest(plugin_id = pluginId)
        socketService.send(PluginsSocketEvent.REMOVE_PLUGIN.id, RemovePluginRequest.ADAPTER.encode(request))
    }

    /**
     * This is the only operation here that waits for a reply. It uses socketService.request
     * instead of send and decodes the returned bytes as an EnablePluginsResponse, mapping each
     * entry to an ActivePlugin with its id and who enabled it.
     */
    override suspend fun getActivePlugins(): List<PluginsSocketHandler.ActivePlugin> {
        try {
            // GET_PLUGINS carries no request body, so null is passed as the payload.
            val response = socketService.request(PluginsSocketEvent.GET_PLUGINS.id, null)
            // A null reply is treated as "no active plugins" and gives an empty list, not an
            // error.
            if (response == null) return emptyList()
            return EnablePluginsResponse.ADAPTER.decode(response).plugins.map {
                PluginsSocketHandler.ActivePlugin(id = it.plugin_id, enabledBy = it.enabled_by)
            }
        } catch (e: Exception) {
            // Any failure in the request, the decode or the mapping is replaced by a new exception
            // with a fixed message. The original is attached as suppressed and also passed to the
            // logger, so callers see one exception type whatever went wrong.
            val exception = Exception("Failed to get active plugins from server")
            exception.addSuppressed(e)
            // The message cannot be null here because the exception was just built from a string
            // literal.
            RtkLogger.error(exception.message!!, e)
            throw exception
        }
    }

    override suspend fun sendCustomPluginEventToRoom(
        pluginId: String,
        data: JsonElement,
        messageId: String,
    ) {
        // encodeToByteString writes the JsonElement as compact JSON text and stores its UTF-8
        // bytes. For example, a JsonObject holding a=1 becomes the bytes of {"a":1} in
        // plugin_data.
        val request =
            PluginEventToRoomRequest(
                plugin_id = pluginId,
                plugin_data = encodeToByteString(json, data),
            )
        // The messageId is passed through as the third argument of send, unlike addPlugin and
        // removePlugin.
        socketService.send(
            PluginsSocketEvent.CUSTOM_PLUGIN_EVENT_TO_ROOM.id,
            PluginEventToRoomRequest.ADAPTER.encode(request),
            messageId,
        )
    }

    override suspend fun sendCustomPluginEventToPeers(
        pluginId: String,
        peerIds: List<String>,
        data: JsonElement,
        messageId: String,
    ) {
        // Like the room variant, but it also carries the target peer ids. The payload is encoded
        // the same way, as UTF-8 JSON bytes.
        val request =
            PluginEventToPeersRequest(
                plugin_id = pluginId,
                peer_ids = peerIds,
                plugin_data = encodeToByteString(json, data),
            )
        socketService.send(
            PluginsSocketEvent.CUSTOM_PLUGIN_EVENT_TO_PEERS.id,
            PluginEventToPeersRequest.ADAPTER.encode(request),
            messageId,
        )
    }

    /**
     * Only the plugin id goes into the request. The messageId is handed to send unchanged.
     */
    override suspend fun enablePluginForRoom(
        pluginId: String,
        messageId: String,
    ) {
        val request = EnablePluginForRoomRequest(plugin_id = pluginId)
        socketService.send(
            PluginsSocketEvent.ENABLE_PLUGIN_FOR_ROOM.id,
            EnablePluginForRoomRequest.ADAPTER.encode(request),
            messageId,
        )
    }

    /**
     * Same shape as enablePluginForRoom, but it uses the disable request type and the
     * DISABLE_PLUGIN_FOR_ROOM event id.
     */
    override suspend fun disablePluginForRoom(
        pluginId: String,
        messageId: String,
    ) {
        val request = DisablePluginForRoomRequest(plugin_id = pluginId)
        socketService.send(
            PluginsSocketEvent.DISABLE_PLUGIN_FOR_ROOM.id,
            DisablePluginForRoomRequest.ADAPTER.encode(request),
            messageId,
        )
    }

    /**
     * The peer id list is copied into the request as given. An empty list is sent as an empty
     * list.
     */
    override suspend fun enablePluginForPeers(
        pluginId: String,
        peerIds: List<String>,
        messageId: String,
    ) {
        val request = EnablePluginForPeersRequest(plugin_id = pluginId, peer_ids = peerIds)
        socketService.send(
            PluginsSocketEvent.ENABLE_PLUGIN_FOR_PEERS.id,
            EnablePluginForPeersRequest.ADAPTER.encode(request),
            messageId,
        )
    }

    /**
     * Same shape as enablePluginForPeers, but it uses the disable request type and event id.
     */
    override suspend fun disablePluginForPeers(
        pluginId: String,
        peerIds: List<String>,
        messageId: String,
    ) {
        val request = DisablePluginForPeersRequest(plugin_id = pluginId, peer_ids = peerIds)
        socketService.send(
            PluginsSocketEvent.DISABLE_PLUGIN_FOR_PEERS.id,
            DisablePluginForPeersRequest.ADAPTER.encode(request),
            messageId,
        )
    }

    /**
     * messageId is nullable for the store operations, unlike the enable, disable and custom-event
     * sends. Null is forwarded to send as is.
     */
    override suspend fun storeInsertKeys(
        pluginId: String,
        store: String,
        insertKeys: List<PluginsSocketHandler.PluginStoreKeyEntry>,
        messageId: String?,
    ) {
        // Each entry becomes a StoreKeys. A null payload stays null and is not encoded, so a key
        // can be inserted without a value. A non-null payload is stored as UTF-8 JSON bytes.
        val storeKeys =
            insertKeys.map { entry ->
                val payloadByteString = entry.payload?.let { encodeToByteString(json, it) }
                StoreKeys(key = entry.key, payload = payloadByteString)
            }

        val request =
            PluginStoreInsertKeysRequest(
                plugin_id = pluginId,
                store_name = store,
                insert_keys = storeKeys,
            )
        socketService.send(
            PluginsSocketEvent.STORE_INSERT_KEYS.id,
            PluginStoreInsertKeysRequest.ADAPTER.encode(request),
            messageId,
        )
    }

    override suspend fun storeGetKeys(
        pluginId: String,
        store: String,
        getKeys: List<String>,
        messageId: String?,
    ) {
        // Each requested key is wrapped in a StoreKeys with only the key set. No payload is sent
        // for reads.
        val request =
            PluginStoreGetKeysRequest(
                plugin_id = pluginId,
                store_name = store,
                get_keys = getKeys.map { key -> StoreKeys(key = key) },
            )

        socketService.send(
            PluginsSocketEvent.STORE_GET_KEYS.id,
            PluginStoreGetKeysRequest.ADAPTER.encode(request),
            messageId,
        )
    }

    override suspend fun storeDeleteKeys(
        pluginId: String,
        store: String,
        deleteKeys: List<String>,
        messageId: String?,
    ) {
        // Keys to delete are wrapped the same way as in storeGetKeys: a key only, with no payload.
        val request =
            PluginStoreDeleteKeysRequest(
                plugin_id = pluginId,
                store_name = store,
                delete_keys = deleteKeys.map { key -> StoreKeys(key = key) },
            )

        socketService.send(
            PluginsSocketEvent.STORE_DELETE_KEYS.id,
            PluginStoreDeleteKeysRequest.ADAPTER.encode(request),
            messageId,
        )
    }

    /**
     * Deletes a whole named store rather than single keys, so only the plugin id and store name
     * are sent. Here messageId is non-null.
     */
    override suspend fun deleteStore(
        pluginId: String,
        store: String,
        messageId: String,
    ) {
        val request =
            PluginStoreDeleteRequest(
                plugin_id = pluginId,
                store_name = store,
            )

        socketService.send(
            PluginsSocketEvent.STORE_DELETE.id,
            PluginStoreDeleteRequest.ADAPTER.encode(request),
            messageId,
        )
    }

    // ---- Listen ----

    override fun listenToPluginSocketMessages(): Flow<PluginSocketMessage> =
        callbackFlow {
            // A new listener is created for each collection of the flow. Two collectors therefore
            // get two independent registrations with the socket service.
            val listener =
                object : SocketServiceEventListener {
                    override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
                        // this@callbackFlow hands the flow's ProducerScope to the handler so it
                        // can push decoded messages into this collector's channel.
                        handleSocketServiceEvent(event, eventId, payload, this@callbackFlow)
                    }
                }

            // Subscription happens inside the flow builder, so nothing is registered until the
            // flow is collected. awaitClose keeps the producer alive until the collector cancels,
            // then removes the listener. Without awaitClose, callbackFlow fails with an
            // IllegalStateException when the block returns.
            subscribeToSocketServiceEvents(listener)
            awaitClose { unsubscribeFromSocketServiceEvents(listener) }
        }.flowOn(Dispatchers.Default)

    // ---- Subscribe/Unsubscribe ----

    private fun subscribeToSocketServiceEvents(listener: SocketServiceEventListener) {
        // The same listener is registered for twelve event ids. Any id added here also needs a
        // matching line in unsubscribeFromSocketServiceEvents and a branch in
        // handleSocketServiceEvent, or it would stay registered or be ignored.
        socketService.subscribe(PluginsSocketEvent.ADD_PLUGIN.id, listener)
        socketService.subscribe(PluginsSocketEvent.ENABLE_PLUGIN_FOR_PEERS.id, listener)
        socketService.subscribe(PluginsSocketEvent.ENABLE_PLUGIN_FOR_ROOM.id, listener)
        socketService.subscribe(PluginsSocketEvent.REMOVE_PLUGIN.id, listener)
        socketService.subscribe(PluginsSocketEvent.DISABLE_PLUGIN_FOR_PEERS.id, listener)
        socketService.subscribe(PluginsSocketEvent.DISABLE_PLUGIN_FOR_ROOM.id, listener)
        socketService.subscribe(PluginsSocketEvent.CUSTOM_PLUGIN_EVENT_TO_PEERS.id, listener)
        socketService.subscribe(PluginsSocketEvent.CUSTOM_PLUGIN_EVENT_TO_ROOM.id, listener)
        socketService.subscribe(PluginsSocketEvent.STORE_INSERT_KEYS.id, listener)
        socketService.subscribe(PluginsSocketEvent.STORE_GET_KEYS.id, listener)
        socketService.subscribe(PluginsSocketEvent.STORE_DELETE_KEYS.id, listener)
        socketService.subscribe(PluginsSocketEvent.STORE_DELETE.id, listener)
    }

    /**
     * Mirrors the subscribe list one to one, so awaitClose removes every registration the
     * collection made.
     */
    private fun unsubscribeFromSocketServiceEvents(listener: SocketServiceEventListener) {
        socketService.unsubscribe(PluginsSocketEvent.ADD_PLUGIN.id, listener)
        socketService.unsubscribe(PluginsSocketEvent.ENABLE_PLUGIN_FOR_PEERS.id, listener)
        socketService.unsubscribe(PluginsSocketEvent.ENABLE_PLUGIN_FOR_ROOM.id, listener)
        socketService.unsubscribe(PluginsSocketEvent.REMOVE_PLUGIN.id, listener)
        socketService.unsubscribe(PluginsSocketEvent.DISABLE_PLUGIN_FOR_PEERS.id, listener)
        socketService.unsubscribe(PluginsSocketEvent.DISABLE_PLUGIN_FOR_ROOM.id, listener)
        socketService.unsubscribe(PluginsSocketEvent.CUSTOM_PLUGIN_EVENT_TO_PEERS.id, listener)
        socketService.unsubscribe(PluginsSocketEvent.CUSTOM_PLUGIN_EVENT_TO_ROOM.id, listener)
        socketService.unsubscribe(PluginsSocketEvent.STORE_INSERT_KEYS.id, listener)
        socketService.unsubscribe(PluginsSocketEvent.STORE_GET_KEYS.id, listener)
        socketService.unsubscribe(PluginsSocketEvent.STORE_DELETE_KEYS.id, listener)
        socketService.unsubscribe(PluginsSocketEvent.STORE_DELETE.id, listener)
    }

    /**
     * Routes a raw event to the decoder for its id. A null payload is skipped without logging. A
     * decode failure is logged and swallowed, so one bad message does not end the flow. trySend is
     * used because onEvent is not a suspend function, and its result is not checked. An id with no
     * branch matches nothing and is ignored.
     */
    private fun handleSocketServiceEvent(
        event: Int,
        id: String?,
        payload: ByteArray?,
        socketMessagesFlow: ProducerScope<PluginSocketMessage>,
    ) {
        when (event) {
            // ADD_PLUGIN is decoded as an EnablePluginResponse, and its AddPlugin message carries
            // no event id, unlike the enable-for-peers and enable-for-room branches.
            PluginsSocketEvent.ADD_PLUGIN.id -> {
                payload?.let {
                    try {
                        val response = EnablePluginResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.AddPlugin(
                                pluginId = response.plugin_id,
                                enabledBy = response.enabled_by,
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error("DefaultPluginsSocketHandler: Failed to parse ADD_PLUGIN message", e)
                    }
                }
            }

            // The event id from the socket is forwarded as id, so a receiver can pair the message
            // with the messageId used when sending.
            PluginsSocketEvent.ENABLE_PLUGIN_FOR_PEERS.id -> {
                payload?.let {
                    try {
                        val response = EnablePluginResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.EnablePluginForPeers(
                                id = id,
                                pluginId = response.plugin_id,
                                enabledBy = response.enabled_by,
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error("DefaultPluginsSocketHandler: Failed to parse ENABLE_PLUGIN_FOR_PEERS message", e)
                    }
                }
            }

            // This branch decodes exactly like the peers branch. Only the emitted message type
            // differs.
            PluginsSocketEvent.ENABLE_PLUGIN_FOR_ROOM.id -> {
                payload?.let {
                    try {
                        val response = EnablePluginResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.EnablePluginForRoom(
                                id = id,
                                pluginId = response.plugin_id,
                                enabledBy = response.enabled_by,
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error("DefaultPluginsSocketHandler: Failed to parse ENABLE_PLUGIN_FOR_ROOM message", e)
                    }
                }
            }

            // Removal is decoded with DisablePluginResponse and reports disabledBy. Like
            // ADD_PLUGIN, it carries no event id.
            PluginsSocketEvent.REMOVE_PLUGIN.id -> {
                payload?.let {
                    try {
                        val response = DisablePluginResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.RemovePlugin(
                                pluginId = response.plugin_id,
                                disabledBy = response.disabled_by,
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error("DefaultPluginsSocketHandler: Failed to parse REMOVE_PLUGIN message", e)
                    }
                }
            }

            // Uses the same decoding as REMOVE_PLUGIN, but keeps the event id and emits
            // DisablePluginForPeers.
            PluginsSocketEvent.DISABLE_PLUGIN_FOR_PEERS.id -> {
                payload?.let {
                    try {
                        val response = DisablePluginResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.DisablePluginForPeers(
                                id = id,
                                pluginId = response.plugin_id,
                                disabledBy = response.disabled_by,
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error("DefaultPluginsSocketHandler: Failed to parse DISABLE_PLUGIN_FOR_PEERS message", e)
                    }
                }
            }

            // Same as the peers branch except for the emitted message type.
            PluginsSocketEvent.DISABLE_PLUGIN_FOR_ROOM.id -> {
                payload?.let {
                    try {
                        val response = DisablePluginResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.DisablePluginForRoom(
                                id = id,
                                pluginId = response.plugin_id,
                                disabledBy = response.disabled_by,
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error("DefaultPluginsSocketHandler: Failed to parse DISABLE_PLUGIN_FOR_ROOM message", e)
                    }
                }
            }

            // plugin_data is parsed back from UTF-8 JSON into a JsonElement. If that parse throws,
            // the same catch logs it and nothing is emitted.
            PluginsSocketEvent.CUSTOM_PLUGIN_EVENT_TO_PEERS.id -> {
                payload?.let {
                    try {
                        val response = PluginEventResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.CustomPluginEventToPeers(
                                id = id,
                                pluginId = response.plugin_id,
                                pluginData = decodeFromByteString(json, response.plugin_data),
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error(
                            "DefaultPluginsSocketHandler: Failed to parse CUSTOM_PLUGIN_EVENT_TO_PEERS message",
                            e,
                        )
                    }
                }
            }

            // Same decoding path as the peers variant, with a room-scoped message type.
            PluginsSocketEvent.CUSTOM_PLUGIN_EVENT_TO_ROOM.id -> {
                payload?.let {
                    try {
                        val response = PluginEventResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.CustomPluginEventToRoom(
                                id = id,
                                pluginId = response.plugin_id,
                                pluginData = decodeFromByteString(json, response.plugin_data),
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error("DefaultPluginsSocketHandler: Failed to parse CUSTOM_PLUGIN_EVENT_TO_ROOM message", e)
                    }
                }
            }

            // The store response is converted by toPluginStore. That conversion replaces
            // unparseable item payloads instead of failing, so only a failed protobuf decode
            // reaches this catch.
            PluginsSocketEvent.STORE_INSERT_KEYS.id -> {
                payload?.let {
                    try {
                        val response = PluginStoreResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.StoreInsertKeys(
                                id = id,
                                pluginStore = response.toPluginStore(json),
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error(
                            "DefaultPluginsSocketHandler: Failed to parse STORE_INSERT_KEYS message",
                            e,
                        )
                    }
                }
            }

            // Reads come back as the same PluginStoreResponse shape as inserts, converted the same
            // way.
            PluginsSocketEvent.STORE_GET_KEYS.id -> {
                payload?.let {
                    try {
                        val response = PluginStoreResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.StoreGetKeys(
                                id = id,
                                pluginStore = response.toPluginStore(json),
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error(
                            "DefaultPluginsSocketHandler: Failed to parse STORE_GET_KEYS message",
                            e,
                        )
                    }
                }
            }

            // Delete-keys results also use the shared PluginStoreResponse conversion.
            PluginsSocketEvent.STORE_DELETE_KEYS.id -> {
                payload?.let {
                    try {
                        val response = PluginStoreResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.StoreDeleteKeys(
                                id = id,
                                pluginStore = response.toPluginStore(json),
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error(
                            "DefaultPluginsSocketHandler: Failed to parse STORE_DELETE_KEYS message",
                            e,
                        )
                    }
                }
            }

            // Only the plugin id and store name are used from the response. Any store_items it
            // contains are not converted.
            PluginsSocketEvent.STORE_DELETE.id -> {
                payload?.let {
                    try {
                        val response = PluginStoreResponse.ADAPTER.decode(it)
                        socketMessagesFlow.trySend(
                            PluginSocketMessage.StoreDelete(
                                id = id,
                                pluginId = response.plugin_id,
                                storeName = response.store_name,
                            ),
                        )
                    } catch (e: Exception) {
                        RtkLogger.error(
                            "DefaultPluginsSocketHandler: Failed to parse STORE_DELETE message",
                            e,
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Encodes using the injected Json's settings, so encoding and decoding stay consistent
         * when both use the same Json instance.
         */
        private fun encodeToByteString(
            json: Json,
            jsonElement: JsonElement,
        ): ByteString = json.encodeToString(JsonElement.serializer(), jsonElement).encodeUtf8()

        /**
         * parseToJsonElement throws on text that is not valid JSON. Callers handle that either in
         * the event branch's catch or in toPluginStore's per-item fallback.
         */
        private fun decodeFromByteString(
            json: Json,
            byteString: ByteString,
        ): JsonElement = json.parseToJsonElement(byteString.utf8())

        /**
         * Maps a protobuf store response field by field into a PluginStore, keeping item order.
         * Each item's payload is decoded on its own. For example, with three items where the
         * second holds malformed JSON, the result still has three items and the second payload is
         * an empty JsonObject.
         */
        private fun PluginStoreResponse.toPluginStore(json: Json): PluginStore =
            PluginStore(
                pluginId = this.plugin_id,
                storeName = this.store_name,
                storeItems =
                    this.store_items.map { item ->
                        PluginStore.PluginStoreItem(
                            timestamp = item.timestamp,
                            peerId = item.peer_id,
                            key = item.store_key,
                            payload =
                                try {
                                    // Decoding happens inside the map, so a failure is contained
                                    // to this one item rather than aborting the whole store
                                    // conversion.
                                    decodeFromByteString(json, item.payload)
                                } catch (e: Exception) {
                                    RtkLogger.error("DefaultPluginsSocketHandler: Failed to decode plugin store item payload", e)
                                    // An empty JsonObject stands in for the undecodable payload,
                                    // so the item's key, peer and timestamp are kept.
                                    JsonObject(emptyMap())
                                },
                        )
                    },
            )
    }
}
