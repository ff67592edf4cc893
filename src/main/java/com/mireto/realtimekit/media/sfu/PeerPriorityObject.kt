/*
 * Holds the priority a peer id was last added with.
 */
package com.mireto.realtimekit.media.sfu

internal data class PeerPriorityObject(
    val peerId: String,
    val priority: Int
)
