/*
 * Immutable inbound peer metadata whose two optional strings default to null.
 */
package com.mireto.realtimekit.socket.events.payloadmodel.inbound

/**
 * Keeps the generated copy() as internal as the constructor.
 */
@ConsistentCopyVisibility
data class MeetingPeerMetadata internal constructor(
    val viewType: String? = null,
    val presetName: String? = null,
)
