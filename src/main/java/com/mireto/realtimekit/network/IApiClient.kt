/*
 * Declares the calls made to the server: ICE servers, presigned upload URLs, participant info,
 * transcripts, recording and livestream control, call stats and log upload, together with the
 * shared HttpClient and its base URL. Only getParticipantInfo returns an ApiResult; the other
 * members return plain or nullable values.
 */
package com.mireto.realtimekit.network

import com.mireto.realtimekit.internal.callstats.models.SQSPacketStructure
import com.mireto.realtimekit.livestream.LivestreamResponse
import com.mireto.realtimekit.network.info.RecordingInfo
import com.mireto.realtimekit.network.models.ApiError
import com.mireto.realtimekit.network.models.IceServersWrapper
import com.mireto.realtimekit.network.models.PresignedUrlResponse
import com.mireto.realtimekit.network.models.UserDataWrapper
import com.mireto.realtimekit.observability.PostRtkLogs
import com.slack.eithernet.ApiResult
import io.ktor.client.HttpClient

internal interface IApiClient {
    /**
     * The HttpClient that executeApiCall and executeApiRequest are called on as extensions.
     */
    val client: HttpClient

    fun getApiBaseUrl(): String

    suspend fun getICEServers(): IceServersWrapper

    suspend fun getPresignedUrl(
        filename: String,
        roomUuid: String,
    ): PresignedUrlResponse?

    suspend fun getParticipantInfo(): ApiResult<UserDataWrapper, ApiError>

    suspend fun getActiveTranscript(): String?

    suspend fun startRecording(): RecordingInfo?

    suspend fun stopRecording(recordingInfo: RecordingInfo)

    suspend fun pauseRecording(recordingInfo: RecordingInfo)

    suspend fun resumeRecording(recordingInfo: RecordingInfo)

    /**
     * Unlike startRecording, this returns a non-null RecordingInfo.
     */
    suspend fun getActiveRecording(): RecordingInfo

    suspend fun getActiveLivestream(): LivestreamResponse

    suspend fun startLivestream()

    suspend fun stopLivestream()

    suspend fun getLivestreamUrl(): String?

    suspend fun sendCallStats(packet: SQSPacketStructure)

    suspend fun uploadLogs(logs: PostRtkLogs?)

    fun evictConnectionPool()
}
