/*
 * Immutable boolean flags on an inbound meeting peer, each defaulting to false.
 */
package com.mireto.realtimekit.socket.events.payloadmodel.inbound

data class MeetingPeerFlags(
    val hiddenParticipant: Boolean = false,
    val recorder: Boolean = false,
    val webinarHiddenParticipant: Boolean = false,
)
