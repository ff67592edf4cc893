package com.mireto.realtimekit.plugins

import com.mireto.realtimekit.events.ExternalEventListener

/**
 * Every method has an empty default body, so implementers override only the events they need.
 */
interface RtkPluginsEventListener : ExternalEventListener {
  /**
   * Notifies that a new plugin has been fully activated.
   */
  fun onPluginActivated(plugin: RtkPlugin) {}

  /**
   * Notifies that a plugin has been closed.
   */
  fun onPluginDeactivated(plugin: RtkPlugin) {}

  /**
   * Called when a plugin requests a file.
   */
  fun onPluginFileRequest(plugin: RtkPlugin) {}

  /**
   * Called when a plugin sends data.
   *
   * @param eventName name of the event sent by the plugin
   * @param data data sent by the plugin
   */
  fun onPluginMessage(plugin: RtkPlugin, eventName: String, data: Any?) {}
}
