package com.mireto.realtimekit.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ConnectionUiTest : UiTest() {
    /** When the socket drops and comes back, the meeting screen shows a notice for each. */
    @Test
    fun lostAndRestoredNotices() {
        val meeting = openMeeting("Host")
        // The notices are snackbars over the screen; a notice is seen the moment its bar is put on the screen.
        val notices = mutableListOf<String>()
        meeting.findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                views(child) { it.id == com.google.android.material.R.id.snackbar_text }.forEach { notices += (it as TextView).text.toString() }
            }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })

        assertTrue(backend.dropPeer(RealtimeKitUIBuilder.getMeeting().localUser.id))
        waitFor("the connection restored notice") { "Connection restored" in notices }
        assertEquals(listOf("Connection lost. Trying to reconnect...", "Connection restored"), notices)
    }
}
