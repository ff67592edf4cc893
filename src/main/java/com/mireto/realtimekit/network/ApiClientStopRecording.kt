/*
 * Stops a recording by sending the "stop" action through the same PUT endpoint and bearer header
 * as pause and resume. The raw response goes back to the caller, who must check its status.
 */
package com.mireto.realtimekit.network

import com.mireto.realtimekit.network.info.RecordingInfo
import com.mireto.realtimekit.network.models.StopRecordingModel
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders

internal suspend fun ApiClient.stopRecording(info: RecordingInfo, client: HttpClient): HttpResponse {
  return client.put("/v2/recordings/${info.id}") {
    header(HttpHeaders.Authorization, "Bearer $authToken")
    setBody(StopRecordingModel(action = "stop"))
  }
}
