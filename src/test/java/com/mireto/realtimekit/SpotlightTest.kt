package com.mireto.realtimekit

import com.mireto.realtimekit.spotlight.ActiveTab
import com.mireto.realtimekit.spotlight.ActiveTabType
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Test

/** The active tab a host syncs through RtkMeta.syncTab reaches the others, a later joiner too. */
class SpotlightTest : MeetingTest() {
    private fun tabsOf(client: RealtimeKitClient): MutableList<ActiveTab> =
        mutableListOf<ActiveTab>().also { tabs ->
            client.addMeetingRoomEventListener(object : RtkMeetingRoomEventListener {
                override fun onActiveTabUpdate(meeting: RealtimeKitClient, activeTab: ActiveTab) { tabs += activeTab }
            })
        }

    @Test
    fun hostSyncsTab() {
        val host = joined("Host", Preset.HOST)
        val guest = joined("Guest")
        val guestTabs = tabsOf(guest)
        host.meta.syncTab("plugin-1", ActiveTabType.PLUGIN)
        waitFor("the guest gets the tab") { guestTabs.isNotEmpty() }
        assertEquals(ActiveTab("plugin-1", ActiveTabType.PLUGIN, host.localUser.userId), guestTabs.last())

        // The host re-sends its tab to a peer that joins later.
        val late = joined("Late")
        waitFor("the late joiner gets the tab") { late.meta.selfActiveTab?.id == "plugin-1" }
    }
}
