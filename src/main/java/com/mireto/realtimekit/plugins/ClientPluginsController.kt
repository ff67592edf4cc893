package com.mireto.realtimekit.plugins

import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.IEventController
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.events.RtkEventType
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus
import com.mireto.realtimekit.store.RtkStore
import com.mireto.realtimekit.store.RtkStoreManager
import com.mireto.realtimekit.utils.JsonUtils
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Owns the room-wide plugin activation store, the local active-plugin set, and the bridge between
 * the [RtkStoreManager]'s `"__rtk_plugins__"` reserved store and the host's
 * [RtkPluginsEventListener].
 *
 * The controller registers a single wildcard subscription via [RtkStore.subscribe] with
 * `keyPath = "*"` and turns every store update into plugin activations or deactivations.
 *
 * Public surface:
 *  - [activatePlugin]
 *  - [deactivatePlugin]
 *  - [onPluginMessage]
 */
internal class ClientPluginsController(
    plugins: List<RtkPlugin>,
    private val storeManager: RtkStoreManager,
    private val eventController: IEventController,
    private val selfId: () -> String,
    internalEventsEmitter: EventEmitter<InternalEvents>,
) : EventEmitter<RtkPluginsEventListener>(), PluginHostMeeting, InternalEvents {

    /** Every registered plugin keyed by id (a snapshot of the constructor arg). */
    private val _allPlugins: MutableMap<String, RtkPlugin> = LinkedHashMap()

    /** Subset currently activated on this device or peers. Order preserved for `getActivePlugins()`. */
    private val _activePlugins: MutableMap<String, RtkPlugin> = LinkedHashMap()

    /** Reserved plugin-activation store, opened in [onRoomJoined]. */
    private var pluginsStore: RtkStore? = null

    /** Wildcard listener installed against [pluginsStore]. */
    private var wildcardListener: ((Any?) -> Unit)? = null

    /**
     * A repeated plugin id replaces the earlier entry in the map, but every plugin in the list
     * still gets this controller as its host.
     */
    init {
        for (plugin in plugins) {
            _allPlugins[plugin.id] = plugin
            // Backwards pointer so each plugin can route outgoing calls back through us.
            plugin.setHostMeeting(this)
        }
        // This listener subscription is what makes onRoomJoined open the store. Until then
        // pluginsStore is null, so activate and deactivate skip the write and change local state
        // only.
        internalEventsEmitter.addListener(this)
    }

    /** Read-only view of every registered plugin. */
    val allPlugins: List<RtkPlugin>
        get() = _allPlugins.values.toList()

    /** Read-only view of plugins currently active. */
    val activePlugins: List<RtkPlugin>
        get() = _activePlugins.values.toList()

    // ---- InternalEvents ----

    override fun onRoomJoined(
        peers: List<WebSocketMeetingPeerUser>,
        pinnedPeerId: String?,
        stageStatus: WebSocketStageStatus,
    ) {
        // Any failure here is logged and swallowed. Plugins then stay local-only for the session.
        try {
            val store = storeManager.createReserved(PLUGINS_STORE_NAME)
            pluginsStore = store

            val listener: (Any?) -> Unit = { value ->
                handleStoreUpdate(value)
            }
            // The listener instance is kept so that onCleared can unsubscribe the same lambda.
            wildcardListener = listener
            store.subscribe("*", listener)

            // Replay every key already present in the store after subscribing.
            for ((key, value) in store.all) {
                // Each existing key is wrapped as a single-entry map, the same shape as a live
                // update. An entry seen both here and through the subscription activates only
                // once, because enabling is idempotent.
                handleStoreUpdate(mapOf(key to value))
            }
        } catch (e: Exception) {
            RtkLogger.error("ClientPluginsController::onRoomJoined::failure", e)
        }
    }

    // ---- PluginHostMeeting ----

    /**
     * Ask to activate plugin [pluginId].
     */
    override suspend fun activatePlugin(pluginId: String, staggered: Boolean) {
        val plugin: RtkPlugin? = _allPlugins[pluginId]
        // Unknown ids are ignored without logging.
        if (plugin == null) return

        if (!plugin.permissions.canActivate) {
            RtkLogger.error("ClientPluginsController::activate::permission denied for $pluginId")
            return
        }

        // Peers need the enabledBy string to activate the plugin; handleStoreUpdate skips entries
        // without it.
        val pluginData: Map<String, Any?> = mapOf(
            "name" to plugin.name,
            "icon" to plugin.icon,
            "id" to pluginId,
            "enabledBy" to selfId(),
        )

        // Writing the entry through RtkStore shares the activation with peers.
        pluginsStore?.set(pluginId, pluginData, true, false)?.let { error ->
            RtkLogger.error("ClientPluginsController::activate::store write failed: $error")
            // A non-null result from set is an error. On error, local state is left unchanged.
            return
        }

        // The store subscription may deliver this same entry too, so enabling must stay a no-op
        // for an already active plugin.
        enablePluginLocallyAndNotify(pluginId, selfId())
    }

    /**
     * Deactivation writes a null entry for the plugin through the reserved store. Allowed when the
     * permissions permit it or when this user activated the plugin.
     */
    override suspend fun deactivatePlugin(pluginId: String) {
        // The lookup uses active plugins, so deactivating an inactive plugin does nothing.
        val plugin: RtkPlugin? = _activePlugins[pluginId]
        if (plugin == null) return

        // Denied only when the flag forbids it and this user is not the one who enabled the
        // plugin.
        if (!plugin.permissions.canDeactivate && plugin.enabledBy != selfId()) {
            RtkLogger.error("ClientPluginsController::deactivate::permission denied for $pluginId")
            return
        }

        // A null value removes the entry.
        pluginsStore?.set(pluginId, null, true, false)?.let { error ->
            RtkLogger.error("ClientPluginsController::deactivate::store write failed: $error")
            return
        }

        // This is a no-op if the store update already removed the plugin.
        disablePluginLocallyAndNotify(pluginId)
    }

    /**
     * Forward the `payload` of [pluginMessage] from active plugin [pluginId] to the host-app
     * listeners. Only the `eventName`/`data` shape is supported.
     */
    override suspend fun onPluginMessage(pluginId: String, pluginMessage: PluginMessage) {
        val plugin: RtkPlugin? = _activePlugins[pluginId]
        if (plugin == null) {
            RtkLogger.debug("ClientPluginsController::onPluginMessage::plugin $pluginId not active")
            return
        }

        // The message must be a Map whose "payload" is a JsonObject. Anything else is dropped.
        val payloadValue: Any? = (pluginMessage.message as? Map<*, *>)?.get("payload")
        val payload: JsonObject? = payloadValue as? JsonObject
        if (payload == null) {
            RtkLogger.debug("ClientPluginsController::onPluginMessage::missing/invalid payload")
            return
        }

        sendCustomPluginEventToParent(plugin, payload)
    }

    // ---- handleStoreUpdate / enable / disable ----

    /**
     * Parse a store update value into activate / deactivate calls, one per top-level entry.
     * A null entry deactivates the plugin; an entry with an `enabledBy` string activates it.
     */
    private fun handleStoreUpdate(value: Any?) {
        // Non-map values are ignored, and entries with non-string keys are skipped.
        val map = value as? Map<*, *> ?: return

        for ((k, payload) in map) {
            val pluginId = k as? String ?: continue

            // Null payload means the entry was removed.
            if (payload == null) {
                disablePluginLocallyAndNotify(pluginId)
                continue
            }

            // Malformed entries, or entries without enabledBy, are skipped rather than treated as
            // removals.
            val pluginData = payload as? Map<*, *> ?: continue
            val enabledBy = pluginData["enabledBy"] as? String
            if (enabledBy == null) {
                continue
            }
            enablePluginLocallyAndNotify(pluginId, enabledBy)
        }
    }

    private fun enablePluginLocallyAndNotify(pluginId: String, enabledBy: String) {
        val plugin: RtkPlugin = _allPlugins[pluginId] ?: return
        // A second activation neither re-enables nor re-emits, so the first enabledBy is kept.
        if (_activePlugins.containsKey(pluginId)) return

        plugin.enableLocal(enabledBy)
        _activePlugins[plugin.id] = plugin

        emitEvent { it.onPluginActivated(plugin) }
        // Host listeners fire first. The event controller then receives a snapshot of the list taken
        // after the change.
        eventController.triggerEvent(RtkEventType.OnPluginsUpdates(activePlugins))
    }

    private fun disablePluginLocallyAndNotify(pluginId: String) {
        val plugin: RtkPlugin = _activePlugins[pluginId] ?: return

        plugin.disableLocal()
        _activePlugins.remove(plugin.id)

        emitEvent { it.onPluginDeactivated(plugin) }
        eventController.triggerEvent(RtkEventType.OnPluginsUpdates(activePlugins))
    }

    // ---- sendCustomPluginEventToParent ----

    /**
     * Forward a plugin's `eventName`/`data` payload to every host-app listener via
     * [RtkPluginsEventListener.onPluginMessage]. The data is converted via
     * [JsonUtils.deserialize] so the host gets native maps/lists/numbers.
     */
    private fun sendCustomPluginEventToParent(plugin: RtkPlugin, eventPayload: JsonObject) {
        val eventName = eventPayload["eventName"]?.jsonPrimitive?.content
        if (eventName == null) {
            RtkLogger.info("ClientPluginsController::sendCustomPluginEventToParent::eventName is null")
            return
        }

        val dataElement = eventPayload["data"]
        if (dataElement == null) {
            // An absent "data" still delivers the event, with null data.
            emitEvent { it.onPluginMessage(plugin, eventName, null) }
            return
        }

        val deserialized: Any? = try {
            JsonUtils.deserialize(dataElement)
        } catch (e: Exception) {
            RtkLogger.error("ClientPluginsController::sendCustomPluginEventToParent::error", e)
            // If conversion fails, the event is dropped after logging.
            return
        }

        emitEvent { it.onPluginMessage(plugin, eventName, deserialized) }
    }

    // ---- onCleared ----

    /**
     * Tear down the store observer and reset every plugin's local state.
     */
    internal fun onCleared() {
        // Unsubscribe must happen before the store reference is nulled, or the listener stays
        // attached.
        wildcardListener?.let { listener -> pluginsStore?.unsubscribe("*", listener) }
        wildcardListener = null
        pluginsStore = null

        // This resets every registered plugin, not only the active ones.
        for (plugin in _allPlugins.values) {
            plugin.disableLocal()
            plugin.clear()
        }
    }
}
