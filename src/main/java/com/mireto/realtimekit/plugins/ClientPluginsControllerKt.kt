@file:JvmName("ClientPluginsControllerKt")

package com.mireto.realtimekit.plugins

/**
 * Reserved [RtkStore] name for the cross-device plugin activation handshake.
 */
internal const val PLUGINS_STORE_NAME = "__rtk_plugins__"
