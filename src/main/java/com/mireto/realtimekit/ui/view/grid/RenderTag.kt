/*
 * Pairs a tab's id, name and kind with two closures: show draws the tab's content and sync
 * publishes it as the active tab. The two public constructors build a tag from a screen-share
 * participant or from a plugin. Each fixes the type to SCREENSHARE or PLUGIN and captures its
 * source object in both closures.
 */
package com.mireto.realtimekit.ui.view.grid

import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.plugins.RtkPlugin
import com.mireto.realtimekit.spotlight.ActiveTabType

internal class RenderTag private constructor(
    val id: String,
    val name: String,
    val type: ActiveTabType,
    val show: () -> Unit,
    val sync: () -> Unit
) {
    /**
     * The closures capture this participant, so a tag keeps showing the same participant even
     * after the caller's list changes.
     */
    constructor(
        participant: RtkMeetingParticipant,
        loadView: (participant: RtkMeetingParticipant) -> Unit,
        syncTab: (id: String, type: ActiveTabType) -> Unit
    ) : this(
        participant.id,
        participant.name,
        ActiveTabType.SCREENSHARE,
        { loadView(participant) },
        { syncTab(participant.id, ActiveTabType.SCREENSHARE) }
    )

    constructor(
        plugin: RtkPlugin,
        loadView: (plugin: RtkPlugin) -> Unit,
        syncTab: (id: String, type: ActiveTabType) -> Unit
    ) : this(
        plugin.id,
        plugin.name,
        ActiveTabType.PLUGIN,
        { loadView(plugin) },
        { syncTab(plugin.id, ActiveTabType.PLUGIN) }
    )

    /**
     * The closures are left out, so two tags with the same fields print the same.
     */
    override fun toString(): String {
        return "RenderTag(id=$id, name=$name, type=$type)"
    }
}
