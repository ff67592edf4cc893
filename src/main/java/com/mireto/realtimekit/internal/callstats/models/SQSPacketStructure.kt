package com.mireto.realtimekit.internal.callstats.models

import com.mireto.realtimekit.internal.callstats.events.EventChunk
import kotlinx.serialization.Serializable

/**
 * Body posted to the telemetry endpoint: the authenticated peer and one chunk of events under
 * "payload".
 */
@Serializable
internal class SQSPacketStructure(
    val peerId: String?,
    val payload: EventChunk,
)
