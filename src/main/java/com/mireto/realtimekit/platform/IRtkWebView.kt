package com.mireto.realtimekit.platform

import android.webkit.WebView
import com.mireto.realtimekit.plugins.RtkPlugin
import com.mireto.realtimekit.plugins.RtkPluginFile
import kotlinx.serialization.json.JsonObject

/**
 * Implemented by a class to show WebView in platform-specific way.
 */
internal interface IRtkWebView {

    /**
     * Returns the webview
     *
     * @return [WebView] object
     */
    val webView: WebView

    /**
     * Load URL on WebView
     *
     * @param url address of URL
     */
    fun loadURL(url: String)

    /**
     * Takes plugin file and sends it to WebView
     *
     * @param pluginFile plugin file
     */
    fun uploadFile(pluginFile: RtkPluginFile)

    /**
     * Initialize WebView
     *
     * @param rtkPlugin plugin shown in the WebView
     */
    fun initializeWebView(rtkPlugin: RtkPlugin)

    /**
     * Sets the [IRtkWebViewListener] to listen for WebView events
     *
     * @param listener [IRtkWebViewListener] to listen for WebView events
     */
    fun setListener(listener: IRtkWebViewListener)

    /**
     * Removes [IRtkWebViewListener] to stop receiving from WebView events
     */
    fun removeListener()

    /**
     * Sends a plugin event to WebView
     *
     * @param payload event to send from plugin to plugin webview
     */
    fun submitEvent(payload: JsonObject)

}
