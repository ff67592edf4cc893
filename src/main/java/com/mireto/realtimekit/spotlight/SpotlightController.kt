/*
 * Tracks which active tab, a screenshare or a plugin, is spotlit and lets the local participant
 * spotlight one for everyone or for a single peer. Subclasses supply the sending through the two
 * abstract Internal functions. The wrappers around them check the self participant's canSpotLight
 * permission first, and log any exception instead of rethrowing it. handleSpotlightAssertion
 * parses incoming assertions into an ActiveTab and publishes them on spotlitActiveTab. The
 * companion helpers convert ActiveTabType to and from the wire strings "screenshare" and "plugin".
 */
package com.mireto.realtimekit.spotlight

import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.self.SelfController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal abstract class SpotlightController(
    protected val selfController: SelfController,
    protected val scope: CoroutineScope
) {
    protected companion object {
        const val MESSAGE_TYPE_SPOTLIGHT = "spotlight"

        /**
         * Builds the currentTab shape with keys id and type, which is the same shape
         * handleSpotlightAssertion reads back, so the two must change together.
         */
        fun getCurrentTabJsonObject(id: String, tabType: ActiveTabType): JsonObject {
            return buildJsonObject {
                put("id", id)
                put("type", tabType.getValue())
            }
        }

        /**
         * Convert spotlit active tab from string to enum representing the assertion
         * @param value active tab
         */
        fun getActiveTab(value: String): ActiveTabType? {
            // Matching is exact and case sensitive, so "Screenshare" or any unknown string gives
            // null, which the assertion handler rejects as invalid.
            return when (value) {
                "screenshare" -> ActiveTabType.SCREENSHARE
                "plugin" -> ActiveTabType.PLUGIN
                else -> null
            }
        }

        /**
         * Convert spotlight active tab from enum to string value as needed by assertion
         */
        fun ActiveTabType.getValue(): String? {
            // The when covers every enum value without an else, so the result is never actually
            // null despite the nullable return type.
            return when (this) {
                ActiveTabType.SCREENSHARE -> "screenshare"
                ActiveTabType.PLUGIN -> "plugin"
            }
        }
    }


    /**
     * Starts null, meaning no valid assertion has been seen yet, and handleSpotlightAssertion
     * overwrites it with each well-formed assertion.
     */
    protected val _spotlitActiveTab = MutableStateFlow<ActiveTab?>(null)

    val spotlitActiveTab: StateFlow<ActiveTab?> = _spotlitActiveTab

    protected val selfParticipant: RtkSelfParticipant
        get() = selfController.self

    /**
     * Read again on every call, so a permission change applies to the next request without
     * re-initialising the controller.
     */
    protected val selfCanSpotLight: Boolean
        get() = selfController.self.permissions.miscellaneous.canSpotLight

    open fun init() {}

    protected abstract suspend fun spotlightActiveTabInternal(id: String, tabType: ActiveTabType)

    protected abstract suspend fun spotlightActiveTabToPeerInternal(
        peerId: String,
        tabId: String,
        tabType: ActiveTabType
    )


    internal suspend fun spotlightActiveTab(id: String, tabType: ActiveTabType) {
        // An unauthorised request is only logged, so the caller gets no exception or return value
        // showing that it was dropped.
        if (!selfCanSpotLight) {
            RtkLogger.error("Spotlight::spotlightActiveTab::user not authorised")
            return
        }
        try {
            spotlightActiveTabInternal(id, tabType)
        } catch (e: Exception) {
            RtkLogger.error("Spotlight::spotlightActiveTab::failed", e)
            return
        }
    }

    protected suspend fun spotlightActiveTabToPeer(
        peerId: String,
        tabId: String,
        tabType: ActiveTabType
    ) {
        if (!selfCanSpotLight) {
            RtkLogger.error("Spotlight::spotlightActiveTabToPeer::user not authorised")
            return
        }
        try {
            spotlightActiveTabToPeerInternal(peerId, tabId, tabType)
        } catch (e: Exception) {
            RtkLogger.error("Spotlight::spotlightActiveTabToPeer::failed", e)
            return
        }
    }

    protected fun handleSpotlightAssertion(spotlightAssertion: JsonObject) {
        try {
            // A missing userId becomes an empty string with a warning instead of aborting, unlike
            // the currentTab keys below, which are all required.
            val userId =
                spotlightAssertion["userId"]?.jsonPrimitive?.content ?: run {
                    RtkLogger.warn("SpotlightController::handle spotlight assertion::userId not found")
                    ""
                }
            // Each missing required key throws, and the catch below turns that into a warning, so
            // the previous spotlitActiveTab value stays. For example,
            // {"userId":"u1","currentTab":{"id":"t9","type":"plugin"}} publishes id t9, type
            // PLUGIN and user u1, while the same assertion with type "video" is only logged.
            val currentTabAssertion = spotlightAssertion["currentTab"]?.jsonObject
                ?: throw IllegalStateException("key currentTab not found")
            val currentTabId = currentTabAssertion["id"]?.jsonPrimitive?.content
                ?: throw IllegalStateException("key id not found in currentTab object")
            val currentTabType = currentTabAssertion["type"]?.jsonPrimitive?.content
                ?: throw IllegalStateException("key type not found in currentTab object")
            val activeTabType = getActiveTab(currentTabType)
                ?: throw IllegalStateException("invalid active tab type $currentTabType")
            val spotlit = ActiveTab(id = currentTabId, type = activeTabType, userId = userId)
            RtkLogger.info(
                "Spotlight::assertion received",
                mapOf("spotlight" to spotlit.toString())
            )
            _spotlitActiveTab.value = spotlit
        } catch (e: Exception) {
            RtkLogger.warn(
                "SpotlightController::handle spotlight assertion failed", mapOf(
                    "assertion" to spotlightAssertion.toString()
                ),
                cause = e
            )
        }
    }
}
