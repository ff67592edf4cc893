package com.mireto.realtimekit.internal.callstats.datasinks

import com.mireto.realtimekit.internal.callstats.events.EventChunk
import com.mireto.realtimekit.internal.callstats.models.AuthPayload

/**
 * Where chunks of call-stats events go.
 */
internal interface DataSink {
    /**
     * Sets the identity sent along with every later chunk.
     */
    fun authenticate(authPayload: AuthPayload)

    suspend fun sendChunk(chunk: EventChunk)
}
