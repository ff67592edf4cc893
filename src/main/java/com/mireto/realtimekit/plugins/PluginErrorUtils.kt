/*
 * Holds the codes and messages that PluginError variants carry, and names each variant for the
 * inherited string formatting that PluginError.toString calls.
 */
package com.mireto.realtimekit.plugins

import com.mireto.realtimekit.errors.ErrorStringProvider

/**
 * Shared code-space + message constants for [PluginError].
 */
object PluginErrorUtils : ErrorStringProvider<PluginError>() {
    /**
     * Plugin errors use the 6000 range: PermissionDenied carries 6000, NotActive 6001.
     */
    const val ERR_CODE_PERMISSION_DENIED: Int = 6000
    const val ERR_CODE_NOT_ACTIVE: Int = 6001

    const val ERR_MSG_LAUNCH_PERMISSION_DENIED: String =
        "User does have permission to launch plugins. Please allow it in the user’s preset."
    const val ERR_MSG_CLOSE_PERMISSION_DENIED: String =
        "User does have permission to close plugins. Please allow it in the user’s preset."
    const val ERR_MSG_PLUGIN_NOT_ACTIVE: String = "Cannot send data. The plugin is inactive."

    /**
     * NotActive is a singleton object, so it matches by equality, while PermissionDenied instances
     * match by type.
     */
    override fun getErrorClassName(error: PluginError): String = when (error) {
        PluginError.NotActive -> "NotActive"
        is PluginError.PermissionDenied -> "PermissionDenied"
        else -> "PluginError"
    }
}
