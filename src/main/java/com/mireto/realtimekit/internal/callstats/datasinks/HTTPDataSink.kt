package com.mireto.realtimekit.internal.callstats.datasinks

import com.mireto.realtimekit.internal.callstats.events.EventChunk
import com.mireto.realtimekit.internal.callstats.models.AuthPayload
import com.mireto.realtimekit.internal.callstats.models.SQSPacketStructure
import com.mireto.realtimekit.network.IApiClient

/**
 * Posts each chunk to the telemetry endpoint through the API client. Chunks sent before
 * authenticate() carry no peer id.
 */
internal class HTTPDataSink(private val apiClient: IApiClient) : DataSink {
    private var authPayload: AuthPayload? = null

    override fun authenticate(authPayload: AuthPayload) {
        this.authPayload = authPayload
    }

    override suspend fun sendChunk(chunk: EventChunk) {
        apiClient.sendCallStats(SQSPacketStructure(peerId = authPayload?.peerId, payload = chunk))
    }
}
