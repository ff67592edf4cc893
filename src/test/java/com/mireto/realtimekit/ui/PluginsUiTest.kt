/*
 * Checks plugins end to end with one whiteboard config given to both sides. In one test the host
 * activates and closes it from the plugins sheet; in the other a participant, who has no plugins
 * row, sees a plugin that the SDK client opens and closes. In both, the other client's active list
 * follows, and the grid adds or drops a shown plugin web view that loads the config's URL.
 */
package com.mireto.realtimekit.ui

import android.view.View
import android.widget.TextView
import com.mireto.realtimekit.plugins.RtkClientPluginConfig
import com.mireto.realtimekit.plugins.RtkClientPluginPermissions
import com.mireto.realtimekit.plugins.RtkPluginWebView
import com.mireto.realtimekit.ui.screens.groupcall.RtkGroupCallFragment
import com.mireto.realtimekit.ui.screens.plugins.RtkPluginsBottomSheet
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Plugins from the options sheet: the host activates one, sees its page in the grid, Bea (an SDK client) sees it, then it closes. */
class PluginsUiTest : UiTest() {
    /**
     * Its permissions allow both activating and closing.
     */
    private val whiteboard =
        RtkClientPluginConfig("whiteboard", "Whiteboard", "board", "https://plugins.seltelin.test/whiteboard", RtkClientPluginPermissions(canActivate = true, canDeactivate = true))

    /** The activate/close button of the plugin row named [name] in the plugins sheet. */
    private fun toggle(sheet: View, name: String): View {
        // The row is taken as the parent of the shown name label, which must match the name
        // exactly.
        lateinit var row: View
        waitFor("the $name row") {
            views(sheet) { it.id == R.id.plugin_text_view_name && (it as TextView).text == name && it.isShown }.firstOrNull()?.also { row = it.parent as View } != null
        }
        // The same button opens and closes the plugin, so the tests press it twice.
        return row.findViewById(R.id.plugin_rtkimagebutton_activate)
    }

    /**
     * Only shown plugin web views count, so one that is hidden does not pass as open.
     */
    private fun pluginViews(meeting: View) = views(meeting) { it is RtkPluginWebView && it.isShown }

    @Test
    fun activateShowAndDeactivate() {
        // Both sides get the same config, so the plugin can match on each.
        val meeting = openMeeting("Host", plugins = listOf(whiteboard))
        val bea = joined("Bea", plugins = listOf(whiteboard))
        val opts = options(meeting).requireView()
        press(opts.findViewById(R.id.rlPlugins))
        press(toggle(sheet<RtkPluginsBottomSheet>(meeting).requireView(), "Whiteboard"))

        waitFor("Bea sees the plugin active") { bea.plugins.active.map { it.name } == listOf("Whiteboard") }
        val grid = fragment<RtkGroupCallFragment>(meeting)!!.requireView()
        waitFor("the host's grid shows the plugin") { pluginViews(grid).size == 1 }
        // The web view shadow records the last URL loaded, which must be the config's URL.
        assertEquals(whiteboard.url, shadowOf(pluginViews(grid).single() as RtkPluginWebView).lastLoadedUrl)

        press(opts.findViewById(R.id.rlPlugins))
        // The sheet is opened again and the same toggle is pressed to close the plugin.
        press(toggle(sheet<RtkPluginsBottomSheet>(meeting).requireView(), "Whiteboard"))
        waitFor("Bea sees it closed") { bea.plugins.active.isEmpty() }
        waitFor("the host's grid drops the plugin") { pluginViews(grid).isEmpty() }
    }

    /** A participant may not launch plugins, yet sees the one another client opens, until it closes. */
    @Test
    fun participantSeesAPluginAnotherOpens() {
        val meeting = openMeeting("Ann", Preset.PARTICIPANT, plugins = listOf(whiteboard))
        val bea = joined("Bea", Preset.HOST, listOf(whiteboard))
        // The participant's options sheet hides the plugins row.
        assertFalse(options(meeting).requireView().findViewById<View>(R.id.rlPlugins).isShown)

        val plugin = bea.plugins.all.single()
        // The test expects null back from activating.
        assertNull(plugin.activate())
        val grid = fragment<RtkGroupCallFragment>(meeting)!!.requireView()
        waitFor("Ann's grid shows Bea's plugin") { pluginViews(grid).size == 1 }
        assertEquals(whiteboard.url, shadowOf(pluginViews(grid).single() as RtkPluginWebView).lastLoadedUrl)

        assertNull(plugin.deactivate())
        waitFor("Ann's grid drops it") { pluginViews(grid).isEmpty() }
    }
}
