package com.mireto.realtimekit.internal.callstats.models

/**
 * The producer a consumer receives and the peer that owns it.
 */
data class ConsumerPeerIdValue(val producerId: String, val peerId: String)
