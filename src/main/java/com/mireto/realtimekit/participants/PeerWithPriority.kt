/*
 * Pairs a peer id with a selection priority; compulsory peers get negative values.
 */
package com.mireto.realtimekit.participants

data class PeerWithPriority(val peerId: String, val priority: Int)
