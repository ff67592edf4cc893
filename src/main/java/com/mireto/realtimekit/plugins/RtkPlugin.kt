package com.mireto.realtimekit.plugins

import android.webkit.WebView
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.platform.IRtkWebView
import com.mireto.realtimekit.platform.IRtkWebViewListener
import com.mireto.realtimekit.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * Represents a plugin in a RealtimeKit meeting.
 *
 * Plugins have a UI that is loaded via a URL in a `WebView`.
 *
 * Plugins provide a name, a URL that points to their UI and an icon.
 *
 * Data is sent to a plugin with [sendData]; messages from the plugin are delivered
 * through [RtkPluginsEventListener.onPluginMessage].
 */
@Suppress("unused")
class RtkPlugin internal constructor(
  /**
   * Plugin unique ID.
   */
  @JvmField val id: String,

  /**
   * Plugin name.
   */
  @JvmField val name: String,

  /**
   * The plugin icon.
   */
  @JvmField val icon: String,

  /**
   * An URL pointing to the plugin home page
   */
  private val _url: String,

  /**
   * Plugin permissions.
   */
  val permissions: RtkClientPluginPermissions,

  /**
   * Provides the id of the local participant
   */
  private val selfId: () -> String,

  // platform dependent interface to create a webview and trigger platform features
  internal val webViewProvider: IRtkPlatformUtilsProvider,

  private val scope: CoroutineScope
) {

  /**
   * Each plugin keeps at most one webview, stored under this fixed key.
   */
  companion object {
    private const val KEY_DEFAULT_WEBVIEW = "default"
    private const val EMPTY_PAGE_URL = "about:blank"
  }

  /**
   * A Boolean value indicating if the current plugin has been activated.
   */
  var isActive = false
    private set

  /**
   * A `String` value that denotes the participant ID of the user that activated the current plugin or null if it is not active
   */
  var enabledBy: String? = null
    private set

  /**
   * ERROR level turns any use into a compile error while still pointing callers to icon.
   */
  @Deprecated(message = "Renamed to icon", replaceWith = ReplaceWith("icon"), level = DeprecationLevel.ERROR)
  val picture = icon

  private var hostMeeting: PluginHostMeeting? = null
  private val webViews = mutableMapOf<String, IRtkWebView>()

  private val webViewListener = object : IRtkWebViewListener {
    override fun onWebViewMessage(eventData: JsonObject) {
      // The type value is read as raw JSON text, so its quotes are trimmed before comparing with
      // the event id. Only messages of the to-parent type are forwarded; all others are dropped.
      val type = eventData["type"]?.toString()?.trim('"')
      if (type == LocalPluginEvent.CUSTOM_PLUGIN_EVENT_TO_PARENT.id.toString()) {
        // If clear() has already run, hostMeeting is null and the message is discarded.
        scope.launch {
          hostMeeting?.onPluginMessage(id, PluginMessage(eventData))
        }
      }
    }

    override fun onFileRequest() {
    }
  }

  internal fun setHostMeeting(hostMeeting: PluginHostMeeting) {
    this.hostMeeting = hostMeeting
  }

  internal fun clear() {
    // release any references to meeting object
    hostMeeting = null
  }

  /**
   * Activate plugins
   *
   * @return PluginError - null when success
   */
  fun activate(): PluginError? {
    // user needs permission to activate plugins
    if (!permissions.canActivate) {
      RtkLogger.error("RealtimeKitPlugin.activate::permission denied")
      return PluginError.PermissionDenied("User does not have permission to launch plugins. Please allow it in the user’s preset.")
    }

    // This only requests activation. isActive and enabledBy change later through enableLocal, so a
    // null return does not mean the plugin is active yet.
    scope.launch {
      hostMeeting?.activatePlugin(id, staggered = false)
    }
    return null
  }

  /**
   * Deactivate plugins
   *
   * @return PluginError - null when success
   */
  fun deactivate(): PluginError? {
    // user needs permission to deactivate plugins, unless they activated this one
    if (!permissions.canDeactivate && enabledBy != selfId.invoke()) {
      RtkLogger.error("RealtimeKitPlugin.deactivate::permission denied")
      return PluginError.PermissionDenied("User does not have permission to close plugins. Please allow it in the user’s preset.")
    }

    scope.launch {
      hostMeeting?.deactivatePlugin(id)
    }
    return null
  }

  /**
   * Returns the plugin's WebView, creating it and loading the plugin URL on first use.
   *
   * @return WebView or null if the plugin is not active.
   */
  fun getPluginView(): WebView? {
    // return plugin view only if its currently active
    if (!isActive) {
      return null
    }
    // create and initialize a new webview if not already created and return it
    return webViews.getOrPut(KEY_DEFAULT_WEBVIEW) {
      // Built once and cached. Later calls return the same view until disableLocal removes it from
      // the map.
      val iRtkWebView = webViewProvider.createWebView()
      RtkLogger.info("RealtimeKitPlugin::setPlugin::$name")
      iRtkWebView.initializeWebView(this)
      iRtkWebView.setListener(webViewListener)
      iRtkWebView.loadURL(_url)
      iRtkWebView
    }.webView
  }

  /**
   * Removes existing plugin rendered as view
   */
  private fun removePluginView() {
    webViews.remove(KEY_DEFAULT_WEBVIEW)
  }

  fun uploadFile(file: RtkPluginFile) {
    // Nothing happens if no view has been created yet.
    webViewProvider.platformUtils.runOnMainThread {
      webViews[KEY_DEFAULT_WEBVIEW]?.uploadFile(file)
    }
  }

  /**
   * Sends custom data to plugin over message bus.
   *
   * @param eventName Custom event name
   * @param data Data to send; nothing is sent if it can't be serialized.
   * @return `PluginError.NotActive` if the plugin is not active, otherwise `null`.
   */
  fun sendData(eventName: String, data: Any?): PluginError? {
    // plugin needs to be active to send message using event bus
    if (!isActive) {
      return PluginError.NotActive
    }

    // isActive is checked only before launching. If the plugin is disabled before this runs, the
    // view may already be gone and the event is dropped.
    scope.launch {
      // create JsonElement from data
      val jsonElement = JsonUtils.serializeAny(data) ?: return@launch

      // create JsonObject for bridge event to plugin
      val eventData = buildJsonObject {
        put("type", LocalPluginEvent.SEND_DATA.id)
        put("uuid", "")
        putJsonObject("payload") {
          put("eventName", eventName)
          put("data", jsonElement)
        }
      }

      // trigger the event to plugin
      webViewProvider.platformUtils.runOnMainThread {
        // Android WebView calls must run on the main thread.
        webViews[KEY_DEFAULT_WEBVIEW]?.submitEvent(eventData)
      }
    }

    return null
  }

  internal fun enableLocal(enableById: String) {
    // State changes at once on the caller's thread, but the reload is posted. It only affects an
    // existing view; otherwise getPluginView loads the URL on creation.
    isActive = true
    enabledBy = enableById
    webViewProvider.platformUtils.runOnMainThread {
      webViews[KEY_DEFAULT_WEBVIEW]?.loadURL(_url)
    }
  }

  internal fun disableLocal() {
    isActive = false
    enabledBy = null
    webViewProvider.platformUtils.runOnMainThread {
      // Blanking the page and removing the listener come before dropping the view, so both calls
      // still reach it. After this, messages from the page are no longer forwarded.
      webViews[KEY_DEFAULT_WEBVIEW]?.loadURL(EMPTY_PAGE_URL)
      webViews[KEY_DEFAULT_WEBVIEW]?.removeListener()
      removePluginView()
    }
  }
}
