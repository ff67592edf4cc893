/*
 * Checks a host's controls over a guest from both sides: muting mic and camera, removing the
 * guest, and the permission errors a guest gets without host rights. Each control is called on the
 * remote participant object and returns null on success. waitFor then waits for the effect on both
 * clients.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.host.HostError
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import meetingbackend.Preset
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A host's controls over a peer, seen by the peer and by the host. */
class HostTest : MeetingTest() {
    /**
     * Waits until this client lists the other as joined, then returns that entry, the object the
     * controls act on.
     */
    private fun RealtimeKitClient.peer(other: RealtimeKitClient): RtkRemoteParticipant {
        waitFor("${localUser.name} sees ${other.localUser.name}") { participants.joined.any { it.id == other.localUser.id } }
        return participants.joined.first { it.id == other.localUser.id }
    }

    @Test
    fun hostMutesPeer() {
        val host = joined("Host", Preset.HOST)
        val guest = joined("Guest")
        val guestAtHost = host.peer(guest)
        waitFor("the host sees the guest's mic and camera on") { guestAtHost.audioEnabled && guestAtHost.videoEnabled }

        assertNull(guestAtHost.disableAudio())
        // guestAtHost is read again on each poll, so the same object has to update as events
        // arrive.
        waitFor("the guest's mic is off, for the guest and the host") { !guest.localUser.audioEnabled && !guestAtHost.audioEnabled }
        assertNull(guestAtHost.disableVideo())
        waitFor("the guest's camera is off, for the guest and the host") { !guest.localUser.videoEnabled && !guestAtHost.videoEnabled }
    }

    @Test
    fun hostKicksPeer() {
        val host = joined("Host", Preset.HOST)
        val (guest, removed) = joinedAndWatched("Guest")

        assertNull(host.peer(guest).kick())
        waitFor("the guest learns it was removed") { removed() }
        waitFor("the host loses the guest") { host.participants.joined.none { it.id == guest.localUser.id } }
    }

    @Test
    fun participantWithoutHostRightsIsRefused() {
        val host = joined("Host", Preset.HOST)
        val guest = joined("Guest")
        val hostAtGuest = guest.peer(host)
        assertTrue(hostAtGuest.disableAudio() is HostError.MuteAudioPermissionDenied)
        assertTrue(hostAtGuest.kick() is HostError.KickPermissionDenied)
        assertTrue(hostAtGuest.pin() is HostError.PinPermissionDenied)
    }
}
