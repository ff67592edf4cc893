package com.mireto.realtimekit.plugins

import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.PublicAPIEmitter

/**
 * Gives access to all plugins present in the meeting and the currently active ones
 */
class RtkPlugins internal constructor(internal val pluginsController: ClientPluginsController) :
  PublicAPIEmitter<RtkPluginsEventListener>() {
  /**
   * List of all plugins in the meeting
   */
  val all get() = pluginsController.allPlugins

  /**
   * All the plugins in the meeting that are currently active.
   */
  val active get() = pluginsController.activePlugins

  /**
   * Listeners registered here are held by the controller, so events come from it. all and active
   * also read through to the controller on every access.
   */
  override fun getEmitterSuperClass(): EventEmitter<RtkPluginsEventListener> {
    return pluginsController
  }

  /**
   * Teardown is delegated entirely to the controller.
   */
  internal fun clear() {
    pluginsController.onCleared()
  }
}
