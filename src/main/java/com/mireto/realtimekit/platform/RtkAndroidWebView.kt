package com.mireto.realtimekit.platform

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.plugins.RtkPlugin
import com.mireto.realtimekit.plugins.RtkPluginFile
import com.mireto.realtimekit.plugins.RtkPluginWebView
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Android WebView for a plugin page. Messages the page posts reach the listener as JSON objects,
 * events sent to the page arrive as window "message" events, and a file chooser opened by the
 * page is answered by [uploadFile].
 */
internal class RtkAndroidWebView(provider: IRtkPlatformUtilsProvider) : IRtkWebView {

    override val webView: RtkPluginWebView =
        RtkPluginWebView(provider.platformUtils.activity as Context)

    private var listener: IRtkWebViewListener? = null

    // Set while the page waits for a file picked through onFileRequest.
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun initializeWebView(rtkPlugin: RtkPlugin) {
        webView.setPlugin(rtkPlugin)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.addJavascriptInterface(Bridge(), BRIDGE_NAME)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // The page posts to its own window; each message is handed to the bridge.
                view.evaluateJavascript(
                    "window.addEventListener('message', function(e) { $BRIDGE_NAME.postMessage(" +
                        "typeof e.data === 'string' ? e.data : JSON.stringify(e.data)); });",
                    null,
                )
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                view: WebView,
                callback: ValueCallback<Array<Uri>>,
                params: FileChooserParams,
            ): Boolean {
                // A chooser still open is answered empty before the new one takes its place.
                filePathCallback?.onReceiveValue(null)
                filePathCallback = callback
                listener?.onFileRequest()
                return true
            }
        }
    }

    override fun loadURL(url: String) {
        webView.loadUrl(url)
    }

    override fun uploadFile(pluginFile: RtkPluginFile) {
        filePathCallback?.onReceiveValue(
            WebChromeClient.FileChooserParams.parseResult(pluginFile.resultCode, pluginFile.data),
        )
        filePathCallback = null
    }

    override fun setListener(listener: IRtkWebViewListener) {
        this.listener = listener
    }

    override fun removeListener() {
        listener = null
    }

    override fun submitEvent(payload: JsonObject) {
        webView.evaluateJavascript("window.postMessage($payload, '*');", null)
    }

    private inner class Bridge {
        @JavascriptInterface
        fun postMessage(message: String) {
            // JavaScript interface calls arrive on a background thread.
            webView.post {
                val json = try {
                    Json.parseToJsonElement(message).jsonObject
                } catch (e: IllegalArgumentException) {
                    RtkLogger.warn("RtkAndroidWebView::message is not a JSON object", e)
                    return@post
                }
                listener?.onWebViewMessage(json)
            }
        }
    }

    private companion object {
        const val BRIDGE_NAME = "RtkAndroidWebView"
    }
}
