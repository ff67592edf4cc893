/*
 * Pauses a recording by sending a PUT to its v2 recordings path, with a bearer token and a "pause"
 * action. The path is relative, so the given client must supply the host, and the response is
 * returned unchecked.
 */
package com.mireto.realtimekit.network

import com.mireto.realtimekit.network.info.RecordingInfo
import com.mireto.realtimekit.network.models.PauseRecordingModel
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders

internal suspend fun ApiClient.pauseRecording(info: RecordingInfo, client: HttpClient): HttpResponse {
  return client.put("/v2/recordings/${info.id}") {
    header(HttpHeaders.Authorization, "Bearer $authToken")
    setBody(PauseRecordingModel(action = "pause"))
  }
}
