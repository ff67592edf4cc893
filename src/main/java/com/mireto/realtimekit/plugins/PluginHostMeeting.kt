package com.mireto.realtimekit.plugins

/**
 * Internal seam through which an [RtkPlugin] forwards its public activation/message API back into
 * its host, such as [ClientPluginsController].
 */
interface PluginHostMeeting {
    /**
     * ClientPluginsController's implementations log and return on denial or failure rather than
     * throw.
     */
    suspend fun activatePlugin(pluginId: String, staggered: Boolean)
    suspend fun deactivatePlugin(pluginId: String)
    suspend fun onPluginMessage(pluginId: String, pluginMessage: PluginMessage)
}
