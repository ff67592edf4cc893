/*
 * Exposes a participant's plugin permissions and per-plugin configuration, copied from the plugin
 * section of the preset's permissions.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.network.models.ParticipantPreset
import com.mireto.realtimekit.network.models.PluginConfig

data class PluginPermissions(
    val canClose: Boolean,
    val canLaunch: Boolean,
    private val canEditAcl: Boolean,
    val config: Map<String, PluginConfig>
) {
    companion object {
        internal fun fromPreset(participantPreset: ParticipantPreset): PluginPermissions {
            // canLaunch takes the preset's canStart value, and canEditAcl is always set to false
            // whatever the preset says.
            return PluginPermissions(
                participantPreset.permissions.plugins.canClose,
                participantPreset.permissions.plugins.canStart,
                false,
                participantPreset.permissions.plugins.config
            )
        }
    }
}
