/*
 * Tests that plugins and plugin stores on one client reach a second client in the same meeting.
 * Both clients are given the same plugin config. One side acts, and the other is checked through
 * waitFor, because the change arrives as a message.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.plugins.RtkClientPluginConfig
import com.mireto.realtimekit.plugins.RtkClientPluginPermissions
import java.util.concurrent.CopyOnWriteArrayList
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Plugins through RtkPlugins and plugin stores through RtkStoreManager, seen by the other client. */
class PluginsTest : MeetingTest() {
    /**
     * Permissions that allow both activating and deactivating, which the first test does in turn.
     */
    private val whiteboard =
        RtkClientPluginConfig("whiteboard", "Whiteboard", "board", "https://plugins.seltelin.test/whiteboard", RtkClientPluginPermissions(canActivate = true, canDeactivate = true))

    @Test
    fun activateAndDeactivate() {
        // Both clients get the same config list, so each sees the same single plugin.
        val host = joined("Host", Preset.HOST, listOf(whiteboard))
        val guest = joined("Guest", Preset.PARTICIPANT, listOf(whiteboard))
        assertEquals(listOf("Whiteboard"), guest.plugins.all.map { it.name })
        val plugin = host.plugins.all.single()

        // A null result counts as success, here and for deactivate.
        assertNull(plugin.activate())
        waitFor("the guest sees it active") { guest.plugins.active.singleOrNull()?.enabledBy == host.localUser.id }
        assertEquals(listOf(plugin.id), host.plugins.active.map { it.id })

        assertNull(plugin.deactivate())
        waitFor("the guest sees it closed") { guest.plugins.active.isEmpty() }
        assertEquals(emptyList<Any>(), host.plugins.active)
    }

    @Test
    fun storeSetReadAndSeenBySubscriber() {
        val ana = joined("Ana")
        val bea = joined("Bea")
        // Written from the subscriber callback while the test thread reads it.
        val seen = CopyOnWriteArrayList<Any?>()
        // Bea subscribes before Ana creates the store or sets any value.
        bea.stores.create("notes").subscribe("title") { seen += it }
        val notes = ana.stores.create("notes")

        assertNull(notes.set("title", "Agenda"))
        // The subscriber receives a map of key to value, not the bare value.
        waitFor("Bea's subscriber sees the title") { seen.contains(mapOf("title" to "Agenda")) }
        assertEquals("Agenda", bea.stores.get("notes")?.get("title"))

        // Rereads the store from the meeting, so the later get shows the stored value.
        ana.stores.refresh("notes")
        waitFor("Ana reads the title back from the meeting") { notes.get("title") == "Agenda" }
    }
}
