package com.mireto.realtimekit.plugins

/**
 * Local plugin event names with their numeric ids.
 */
public enum class LocalPluginEvent(public val id: Int) {
    /**
     * The ids are explicit values, not ordinals, so reordering entries does not change them.
     */
    CUSTOM_PLUGIN_EVENT_TO_PARENT(20),

    SEND_DATA(24),
}
