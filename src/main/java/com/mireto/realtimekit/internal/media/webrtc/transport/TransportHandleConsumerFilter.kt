/*
 * Wraps an upstream flow of SFU events so that each collection feeds every upstream item through a
 * CloseEventCollector built around the downstream collector.
 */
package com.mireto.realtimekit.internal.media.webrtc.transport

import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TransportHandleConsumerFilter(private val upstream: Flow<SfuEmitData>) : Flow<SfuEmitData> {

    override suspend fun collect(collector: FlowCollector<SfuEmitData>) {
        upstream.collect(CloseEventCollector(collector))
    }
}
