/*
 * Resumes a paused recording: it sends a PUT with the "resume" action and the bearer token to the
 * same path that pause and stop use. The caller must inspect the returned response, since no
 * status is checked here.
 */
package com.mireto.realtimekit.network

import com.mireto.realtimekit.network.info.RecordingInfo
import com.mireto.realtimekit.network.models.ResumeRecordingModel
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders

internal suspend fun ApiClient.resumeRecording(info: RecordingInfo, client: HttpClient): HttpResponse {
  return client.put("/v2/recordings/${info.id}") {
    header(HttpHeaders.Authorization, "Bearer $authToken")
    setBody(ResumeRecordingModel(action = "resume"))
  }
}
