package com.mireto.realtimekit

import com.mireto.realtimekit.livestream.LivestreamState
import com.mireto.realtimekit.livestream.RtkLivestreamEventListener
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Livestream through RtkLivestream: the host starts and stops it, the guest sees the URL and the viewer count. */
class LivestreamTest : MeetingTest() {
    /** A client of a livestream meeting: the host is on the stage, a participant watches. */
    private fun livestreamClient(name: String, preset: Preset = Preset.PARTICIPANT): RealtimeKitClient =
        newClient().also {
            assertNull("init failed", init(it, backend.issueToken(meetingId, name, preset, title = "Meeting $meetingId", viewType = "LIVESTREAM")))
            join(it)
        }

    @Test
    fun hostStartsAndStops() {
        val host = livestreamClient("Host", Preset.HOST)
        val guest = livestreamClient("Guest")
        var viewers = -1
        guest.addLivestreamEventListener(object : RtkLivestreamEventListener {
            override fun onViewerCountUpdated(count: Int) { viewers = count }
        })
        host.livestream.start()
        waitFor("both see the stream") {
            host.livestream.state == LivestreamState.STREAMING && guest.livestream.state == LivestreamState.STREAMING && viewers == 2
        }
        val url = guest.livestream.playbackUrl!!
        assertEquals(url, host.livestream.playbackUrl)

        // A client that comes in while the stream runs finds it.
        val late = livestreamClient("Late")
        waitFor("the late client sees the stream and the guest the new count") { late.livestream.playbackUrl == url && viewers == 3 }
        assertEquals(LivestreamState.STREAMING, late.livestream.state)

        host.livestream.stop()
        waitFor("both see it stop") { host.livestream.state == LivestreamState.IDLE && guest.livestream.state == LivestreamState.IDLE }
        assertEquals(null, guest.livestream.playbackUrl)
    }
}
