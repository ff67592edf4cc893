package com.mireto.realtimekit.plugins

import com.mireto.realtimekit.errors.RtkError

/**
 * Sealed taxonomy of plugin failures.
 */
sealed class PluginError private constructor(
    override val code: Int,
    override val message: String,
) : RtkError {
    /**
     * Reported when the user's permissions don't allow the requested plugin action.
     */
    class PermissionDenied internal constructor(errorMessage: String) :
        PluginError(
            code = PluginErrorUtils.ERR_CODE_PERMISSION_DENIED,
            message = errorMessage,
        )

    /**
     * Reported when data is sent to a plugin that is not active.
     */
    object NotActive :
        PluginError(
            code = PluginErrorUtils.ERR_CODE_NOT_ACTIVE,
            message = PluginErrorUtils.ERR_MSG_PLUGIN_NOT_ACTIVE,
        )

    /**
     * Rendering is delegated to PluginErrorUtils, which supplies the class name through
     * getErrorClassName. Subclasses inherit this toString.
     */
    override fun toString(): String = PluginErrorUtils.errorToString(this)
}
