/*
 * Acts as a predicate over SFU events: it returns true only for a Close event and false for every
 * other event type.
 */
package com.mireto.realtimekit.internal.media.webrtc.transport

import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents

internal class TransportProduceCloseFilter {

    suspend operator fun invoke(data: SfuEmitData): Boolean {
        return when (data.event) {
            is SfuMediaEvents.Close -> true
            else -> false
        }
    }
}
