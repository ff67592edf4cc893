/*
 * Keeps the named key-value stores of one meeting and keeps them in step with the plugin socket.
 * Stores are created on demand and cached in a map. Each creation or refresh launches a
 * storeGetKeys request on the shared scope. The collector started in init sends the replies and
 * other peers' inserts and deletes to the store with the matching name. Because that collector
 * reads the same map, a message for a store not yet created is silently dropped.
 */
package com.mireto.realtimekit.store

import com.mireto.realtimekit.plugins.socketservice.PluginSocketMessage
import com.mireto.realtimekit.plugins.socketservice.PluginsSocketHandler
import com.mireto.realtimekit.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

public class RtkStoreManager(
    private val pluginSocketHandler: PluginsSocketHandler,
    private val coroutineScope: CoroutineScope,
    private val getPeerId: () -> String,
    private val meetingId: String,
) {

    companion object {
        /**
         * Reserved stores skip rate limiting and emit their initial load. Callers of create cannot
         * reach them, only internal code through createReserved.
         */
        internal val RESERVED_STORE_NAMES = setOf("__rtk_plugins__")
    }
    private val stores = mutableMapOf<String, RtkStore>()

    init {
        pluginSocketHandler.listenToPluginSocketMessages()
            .onEach { handleSocketMessage(it) }
            .launchIn(coroutineScope)
    }

    /**
     * Returns null for a name never created; it does not create the store.
     */
    public fun get(name: String): RtkStore? = stores[name]

    public fun create(name: String): RtkStore {
        // Throws IllegalArgumentException for a reserved name before anything is cached or
        // requested.
        require(name !in RESERVED_STORE_NAMES) {
            "\"$name\" is a reserved store name and cannot be created by the caller."
        }
        return createReserved(name)
    }

    public fun refresh(storeName: String): RtkStore {
        // Refresh needs an existing store and throws IllegalArgumentException otherwise.
        val store = stores[storeName] ?: throw IllegalArgumentException("Store '$storeName' does not exist")
        // The store is emptied at once, but the refetch runs asynchronously, so the returned store
        // stays empty until the StoreGetKeys reply is handled.
        store.clear()
        coroutineScope.launch {
            pluginSocketHandler.storeGetKeys(meetingId, storeName, emptyList(), null)
        }
        return store
    }

    internal fun createReserved(name: String): RtkStore {
        // Creation is idempotent: a repeated name returns the cached instance and sends no second
        // fetch.
        stores[name]?.let { return it }

        val store = RtkStore(
            name = name,
            socketHandler = pluginSocketHandler,
            meetingId = meetingId,
            coroutineScope = coroutineScope,
            enforceRateLimits = name !in RESERVED_STORE_NAMES,
        )
        stores[name] = store

        // The initial load is launched after the store is put in the map, so the reply finds it in
        // handleSocketMessage.
        coroutineScope.launch {
            pluginSocketHandler.storeGetKeys(meetingId, name, emptyList(), null)
        }

        return store
    }

    private fun handleSocketMessage(message: PluginSocketMessage) {
        when (message) {
            is PluginSocketMessage.StoreDeleteKeys -> {
                // Messages whose pluginId differs from this meeting's id are ignored.
                if (message.pluginStore.pluginId != meetingId) return
                stores[message.pluginStore.storeName]?.apply {
                    message.pluginStore.storeItems.forEach {
                        // Deletions made by the local peer are skipped; only other peers'
                        // deletions are applied and emitted.
                        if (it.peerId != getPeerId()) {
                            delete(it.key, sync = false, emit = true)
                        }
                    }
                }
            }
            is PluginSocketMessage.StoreGetKeys -> {
                if (message.pluginStore.pluginId != meetingId) return
                stores[message.pluginStore.storeName]?.apply {
                    message.pluginStore.storeItems.forEach {
                        set(
                            key = it.key,
                            value = JsonUtils.deserialize(it.payload),
                            sync = false,
                            emit = name in RESERVED_STORE_NAMES
                        )
                    }
                }
            }
            is PluginSocketMessage.StoreInsertKeys -> {
                if (message.pluginStore.pluginId != meetingId) return
                stores[message.pluginStore.storeName]?.apply {
                    message.pluginStore.storeItems.forEach {
                        // As with deletions, inserts from the local peer are skipped and inserts
                        // from others are emitted.
                        if (it.peerId != getPeerId()) {
                            set(
                                key = it.key,
                                value = JsonUtils.deserialize(it.payload),
                                sync = false,
                                emit = true
                            )
                        }
                    }
                }
            }
            else -> {}
        }
    }
}
