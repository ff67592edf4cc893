/*
 * Talks to the meeting backend over HTTPS for one meeting and one bearer token. It covers ICE
 * servers, participant details, recording and livestream control, transcripts, log and call-stats
 * uploads, and chat upload URLs. One Ktor client is configured once with JSON negotiation, gzip,
 * 30-second timeouts, debug-only logging and a default base URL, and every call goes through it.
 * Most endpoints go through the private api helper, which turns a response into an ApiResult of
 * the expected type or an ApiError; the rest use executeApiRequest or a raw request. Each call
 * adds the bearer header itself, except the transcript CSV download.
 */
package com.mireto.realtimekit.network

import com.mireto.realtimekit.internal.BuildKonfig
import com.mireto.realtimekit.internal.callstats.models.SQSPacketStructure
import com.mireto.realtimekit.livestream.LivestreamIngestionCredentials
import com.mireto.realtimekit.livestream.LivestreamResponse
import com.mireto.realtimekit.network.info.RecordingInfo
import com.mireto.realtimekit.network.models.ActiveLivestreamResponse
import com.mireto.realtimekit.network.models.ActiveTranscriptApiResponse
import com.mireto.realtimekit.network.models.ApiError
import com.mireto.realtimekit.network.models.IceServersWrapper
import com.mireto.realtimekit.network.models.PresignedUrlResponse
import com.mireto.realtimekit.network.models.RecordingResponseWrapper
import com.mireto.realtimekit.network.models.StartLivestreamResponse
import com.mireto.realtimekit.network.models.StartRecordingModel
import com.mireto.realtimekit.network.models.StopLivestreamResponse
import com.mireto.realtimekit.network.models.UserDataWrapper
import com.mireto.realtimekit.observability.PostRtkLogs
import com.mireto.realtimekit.observability.RtkLogger
import com.slack.eithernet.ApiResult
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.compression.ContentEncodingConfig
import io.ktor.client.plugins.compression.compress
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.encodedPath
import io.ktor.serialization.kotlinx.json.json
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * Every meeting-scoped path and the recording body use the meetingId given here, and both it and
 * the token are immutable, so serving another meeting or token needs a new instance.
 */
internal class ApiClient internal constructor(
    private val baseDomain: String,
    internal val authToken: String,
    private val meetingId: String,
    private val httpClientEngine: RtkHttpClientEngine = RtkHttpClientEngine(),
) : IApiClient {
    private val baseUrl = "https://api.$baseDomain"

    override val client: HttpClient =
        httpClientEngine.createHttpClient {
            // JSON serialization with the shared BaseApiService configuration.
            install(ContentNegotiation) {
                json(BaseApiService.json)
            }

            install(ContentEncoding) {
                // Responses are decompressed. Request bodies are compressed per request, as
                // uploadLogs does with compress("gzip").
                mode = ContentEncodingConfig.Mode.All
                gzip()
            }

            // Connect, socket-idle and whole-request limits are all 30 seconds.
            install(HttpTimeout) {
                socketTimeoutMillis = 30_000L
                requestTimeoutMillis = 30_000L
                connectTimeoutMillis = 30_000L
            }

            // Logging exists only in debuggable builds; the filter skips paths starting with /logs
            // or /telemetry, so uploadLogs and sendCallStats bodies are not themselves logged,
            // while every other request logs headers and bodies at LogLevel.ALL.
            if (BuildKonfig.debuggable) {
                install(Logging) {
                    logger = Logger.SIMPLE
                    level = LogLevel.ALL
                    filter { request ->
                        val encodedPath = request.url.encodedPath
                        !encodedPath.startsWith("/logs") && !encodedPath.startsWith("/telemetry")
                    }
                }
            }

            // The JSON content type set here also applies to requests that override the URL, such
            // as the transcript download.
            defaultRequest {
                url(baseUrl)
                contentType(ContentType.Application.Json)
            }
        }

    override fun getApiBaseUrl(): String = baseUrl

    /**
     * Delegates entirely to the engine that built the client; the client itself is kept.
     */
    override fun evictConnectionPool() {
        httpClientEngine.evictConnectionPool()
    }

    // Executes the request and maps the response to an ApiResult: redirects, blank bodies and
    // unknown status codes become failures, I/O errors become network failures.
    private suspend inline fun <reified T : Any> HttpClient.api(
        block: HttpRequestBuilder.() -> Unit,
    ): ApiResult<T, ApiError> =
        try {
            // The block builds a fresh request that runs on this client, and the whole body is
            // then read as text before any decoding.
            val response = HttpStatement(HttpRequestBuilder().apply(block), this).execute()
            // Redirect statuses are checked before the body is read and never reach the decoding
            // branches.
            if (response.status.value in 300 until 400) {
                unexpectedRedirectFailure(response.status)
            } else {
                val body = response.bodyAsText()
                val status = response.status.value
                when {
                    // The blank check runs before the status check, so a 204 with no body or an
                    // empty 500 becomes an unknown failure, never a success or an HTTP failure.
                    body.isBlank() ->
                        ApiResult.unknownFailure(IllegalStateException("Expected a non-empty response body"))
                    status in 200 until 300 ->
                        ApiResult.success(BaseApiService.json.decodeFromString<T>(body))
                    // A 4xx or 5xx body must decode as ApiErrorEnvelope, e.g. a 404 whose body
                    // holds an error object gives httpFailure(404, thatError); if decoding throws,
                    // the generic catch turns it into an unknown failure.
                    status in 400 until 600 ->
                        ApiResult.httpFailure(
                            status,
                            BaseApiService.json.decodeFromString<ApiErrorEnvelope>(body).error,
                        )
                    else ->
                        ApiResult.unknownFailure(IllegalStateException("Unexpected HTTP status code: $status"))
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of being reported as a
            // failed result.
            throw e
        } catch (e: IOException) {
            // I/O problems are kept apart from other exceptions so callers can tell connectivity
            // failures from bad responses.
            ApiResult.networkFailure(e)
        } catch (e: Exception) {
            ApiResult.unknownFailure(e)
        }

    override suspend fun getICEServers(): IceServersWrapper {
        return client
            .api<IceServersWrapper> {
                url("/iceservers")
                header("Authorization", "Bearer $authToken")
                method = HttpMethod.Get
            }.getOrThrow()
    }

    /**
     * The only endpoint that hands the ApiResult back to the caller instead of unwrapping it with
     * getOrThrow.
     */
    override suspend fun getParticipantInfo(): ApiResult<UserDataWrapper, ApiError> {
        return client.api<UserDataWrapper> {
            url("/v2/internals/participant-details")
            header("Authorization", "Bearer $authToken")
            method = HttpMethod.Get
        }
    }

    override suspend fun startRecording(): RecordingInfo {
        return client
            .api<RecordingResponseWrapper> {
                url("/v2/recordings")
                header("Authorization", "Bearer $authToken")
                // The request body carries this instance's meetingId; the new recording's id is
                // then taken from the response data.
                setBody(StartRecordingModel(meetingId))
                method = HttpMethod.Post
            }.getOrThrow()
            .let { RecordingInfo(it.data.id) }
    }

    /**
     * Pause, resume and stop hit the same PUT endpoint and differ only in the "action" value sent
     * in the body.
     */
    override suspend fun pauseRecording(recordingInfo: RecordingInfo) {
        client.executeApiRequest {
            request {
                url("/v2/recordings/${recordingInfo.id}")
                header("Authorization", "Bearer $authToken")
                setBody(mapOf("action" to "pause"))
                method = HttpMethod.Put
            }
        }.getOrThrow()
    }

    override suspend fun resumeRecording(recordingInfo: RecordingInfo) {
        client.executeApiRequest {
            request {
                url("/v2/recordings/${recordingInfo.id}")
                header("Authorization", "Bearer $authToken")
                setBody(mapOf("action" to "resume"))
                method = HttpMethod.Put
            }
        }.getOrThrow()
    }

    override suspend fun stopRecording(recordingInfo: RecordingInfo) {
        client.executeApiRequest {
            request {
                url("/v2/recordings/${recordingInfo.id}")
                header("Authorization", "Bearer $authToken")
                setBody(mapOf("action" to "stop"))
                method = HttpMethod.Put
            }
        }.getOrThrow()
    }

    override suspend fun getActiveRecording(): RecordingInfo {
        return client
            .api<RecordingResponseWrapper> {
                url("/v2/recordings/active-recording/$meetingId")
                header("Authorization", "Bearer $authToken")
                method = HttpMethod.Get
            }.getOrThrow()
            .let { RecordingInfo(it.data.id) }
    }

    /**
     * compress("gzip") applies to this request body only, matching the ContentEncoding setup
     * above.
     */
    override suspend fun uploadLogs(logs: PostRtkLogs?) {
        client.executeApiRequest {
            request {
                url("/logs")
                header("Authorization", "Bearer $authToken")
                compress("gzip")
                setBody(logs)
                method = HttpMethod.Post
            }
        }.getOrThrow()
    }

    /**
     * Hits the same endpoint as getActiveLivestream but keeps only the playback URL.
     */
    override suspend fun getLivestreamUrl(): String {
        return client
            .api<ActiveLivestreamResponse> {
                url("/v2/meetings/$meetingId/active-livestream")
                header("Authorization", "Bearer $authToken")
                method = HttpMethod.Get
            }.getOrThrow()
            .data.url
    }

    /**
     * The decoded response is discarded; the call succeeds only if the body is non-blank and
     * parses as StartLivestreamResponse.
     */
    override suspend fun startLivestream() {
        client
            .api<StartLivestreamResponse> {
                url("/v2/meetings/$meetingId/livestreams")
                header("Authorization", "Bearer $authToken")
                method = HttpMethod.Post
            }.getOrThrow()
    }

    override suspend fun stopLivestream() {
        client.api<StopLivestreamResponse> {
            url("/v2/meetings/$meetingId/active-livestream/stop")
            header("Authorization", "Bearer $authToken")
            method = HttpMethod.Post
        }.getOrThrow()
    }

    /**
     * Works in two stages: fetch the download URL through the API, then download the CSV from that
     * URL; any failure in either stage is logged and yields null rather than an exception, except
     * cancellation.
     */
    override suspend fun getActiveTranscript(): String? {
        val csvUrl =
            try {
                client
                    .api<ActiveTranscriptApiResponse> {
                        url("/v2/meetings/$meetingId/active-transcript")
                        header("Authorization", "Bearer $authToken")
                        method = HttpMethod.Get
                    }
                    .getOrThrow()
                    .data
                    ?.transcriptDownloadUrl
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                RtkLogger.error("ApiClient::getActiveTranscript: failed to fetch transcript URL", e)
                null
            }

        // Null here covers a missing data object, a missing URL, or a logged failure in the first
        // stage.
        if (csvUrl == null) return null

        // Only HTTPS URLs are fetched; any other scheme is logged and the method returns null.
        if (!csvUrl.startsWith("https://")) {
            RtkLogger.warn("ApiClient::getActiveTranscript: rejecting non-HTTPS transcript download URL")
            return null
        }

        return try {
            val response: HttpResponse =
                client.request {
                    url(csvUrl)
                    method = HttpMethod.Get
                }

            // Any non-2xx status is logged with its code and gives null instead of the body.
            if (response.status.value !in 200 until 300) {
                RtkLogger.warn("ApiClient::getActiveTranscript: transcript download returned HTTP ${response.status.value}")
                return null
            }

            response.bodyAsText()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            RtkLogger.error("ApiClient::getActiveTranscript: failed to fetch transcript CSV", e)
            null
        }
    }

    override suspend fun getActiveLivestream(): LivestreamResponse {
        val activeLivestreamResponse =
            client
                .api<ActiveLivestreamResponse> {
                    url("/v2/meetings/$meetingId/active-livestream")
                    header("Authorization", "Bearer $authToken")
                    method = HttpMethod.Get
                }.getOrThrow()

        // Credentials exist only when both streamKey and ingestionServer are present; if either is
        // null the response carries null credentials.
        val ingestionCredentials =
            activeLivestreamResponse.data.streamKey?.let { streamKey ->
                activeLivestreamResponse.data.ingestionServer?.let { ingestionServer ->
                    LivestreamIngestionCredentials(
                        ingestionServer = ingestionServer,
                        streamKey = streamKey,
                    )
                }
            }

        return LivestreamResponse(
            status = activeLivestreamResponse.data.status,
            playbackUrl = activeLivestreamResponse.data.url,
            ingestionCredentials = ingestionCredentials,
        )
    }

    /**
     * Serializes the packet to a JSON tree, strips the "type" keys from the entries, then posts
     * the result to /telemetry.
     */
    override suspend fun sendCallStats(packet: SQSPacketStructure) {
        val json = BaseApiService.json
        val packetJson =
            json
                .encodeToJsonElement(SQSPacketStructure.serializer(), packet)
                .jsonObject
                .toMutableMap()
        // The encoded packet must contain a payload object holding an entries array; otherwise the
        // non-null assertions or jsonObject/jsonArray throw and nothing is sent.
        val payload =
            packetJson[KEY_CS_PAYLOAD]!!
                .jsonObject
                .toMutableMap()
        val entries = payload[KEY_CS_ENTRIES]!!.jsonArray

        // Strip the "type" keys from each entry and from its metadata.
        payload[KEY_CS_ENTRIES] =
            JsonArray(
                entries.map { entryJson ->
                    val entry = entryJson.jsonObject.toMutableMap()
                    // For example {"type":"a","metaData":{"type":"b","x":1}} becomes
                    // {"metaData":{"x":1}}; an entry without metaData only loses its top-level
                    // "type".
                    entry.remove(KEY_CS_ENTRY_TYPE)
                    val metaData = entry[KEY_CS_METADATA]?.jsonObject?.toMutableMap()
                    if (metaData != null) {
                        metaData.remove(KEY_CS_METADATA_TYPE)
                        entry[KEY_CS_METADATA] = JsonObject(metaData)
                    }
                    JsonObject(entry)
                },
            )
        packetJson[KEY_CS_PAYLOAD] = JsonObject(payload)

        client.executeApiRequest {
            request {
                url("/telemetry")
                header("Authorization", "Bearer $authToken")
                // The body is sent as an already-encoded JSON string, so the edited tree goes out
                // exactly as built.
                setBody(json.encodeToString(JsonObject.serializer(), JsonObject(packetJson)))
                method = HttpMethod.Post
            }
        }.getOrThrow()
    }

    /**
     * Every exception, including a failed response unwrapped by getOrThrow, is logged and turned
     * into null.
     */
    override suspend fun getPresignedUrl(
        filename: String,
        roomUuid: String,
    ): PresignedUrlResponse? {
        return try {
            client
                .api<PresignedUrlResponse> {
                    url("/v2/meetings/chat-upload")
                    header("Authorization", "Bearer $authToken")
                    setBody(ChatUploadRequest(roomUuid = roomUuid, filename = filename))
                    method = HttpMethod.Post
                }.getOrThrow()
        } catch (e: Exception) {
            RtkLogger.error("Failed to get presigned URL for chat upload", e)
            null
        }
    }

    /**
     * Serialized with the key "roomUUID" while the Kotlin property stays roomUuid.
     */
    @Serializable
    private data class ChatUploadRequest(
        @SerialName("roomUUID") val roomUuid: String,
        val filename: String?,
    )

    /**
     * Both type keys hold "type" but are kept separate, one for the entry level and one for the
     * metaData level in sendCallStats.
     */
    companion object {
        private const val KEY_CS_PAYLOAD = "payload"
        private const val KEY_CS_ENTRIES = "entries"
        private const val KEY_CS_ENTRY_TYPE = "type"
        private const val KEY_CS_METADATA = "metaData"
        private const val KEY_CS_METADATA_TYPE = "type"
    }
}
