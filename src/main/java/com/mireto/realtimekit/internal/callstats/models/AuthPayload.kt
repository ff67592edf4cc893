package com.mireto.realtimekit.internal.callstats.models

import kotlinx.serialization.Serializable

/**
 * Identity the call-stats data sink sends with every chunk.
 */
@Serializable
data class AuthPayload(val peerId: String)
