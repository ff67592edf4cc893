package com.mireto.realtimekit.plugins

import android.content.Context
import android.webkit.WebView

/**
 * Adds no state or behaviour to WebView beyond the empty setPlugin hook.
 */
class RtkPluginWebView(context: Context) : WebView(context) {
  // Currently does nothing with the given plugin.
  fun setPlugin(rtkPlugin: RtkPlugin) {}
}
