package com.mireto.realtimekit.waitingroom.hive

internal sealed class WaitlistHostEvent {
    /**
     * The full waitlist as the server holds it now.
     */
    data class WaitlistUpdated(val waitlist: List<WaitlistedParticipant>) : WaitlistHostEvent()

    data class PeerJoinedMeeting(val peerId: String) : WaitlistHostEvent()
}
