/*
 * Wraps a downstream FlowCollector and forwards only values whose event is SfuMediaEvents.Close,
 * dropping every other value.
 */
package com.mireto.realtimekit.internal.media.webrtc.transport

import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents
import kotlinx.coroutines.flow.FlowCollector

public class CloseEventCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
      // Every value must be an SfuEmitData, since any other type makes this cast throw.
      if ((value as SfuEmitData).event is SfuMediaEvents.Close) {
        collector.emit(value)
      }
    }
  }
