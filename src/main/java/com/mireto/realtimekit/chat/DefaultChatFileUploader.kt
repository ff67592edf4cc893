/*
 * Uploads a chat file in two steps: it asks the API client for presigned put and get URLs for the
 * room, then PUTs the file bytes to the put URL with its own lazily built Ktor client. A 200 reply
 * returns the get URL as the stored location, while missing URLs or any other status become
 * UploadFailed.
 */
package com.mireto.realtimekit.chat

import com.mireto.realtimekit.network.BaseApiService
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.platform.PlatformFile
import com.mireto.realtimekit.utils.Result
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlin.time.Duration.Companion.seconds

internal class DefaultChatFileUploader(
    private val roomUUID: String,
    private val apiClient: IApiClient
) : ChatFileUploader {

    private data class FilePresignedUrls(val putLocation: String, val getLocation: String)

    /**
     * Built on the first upload rather than at construction, then reused for every later upload by
     * this instance.
     */
    private val httpClient: HttpClient by lazy { createPrivateHttpClient() }

    override suspend fun uploadFile(file: PlatformFile): ChatFileUploader.UploadFileResult {
        // A blank room UUID or missing URLs end the upload here, before any HTTP request is made.
        val presignedUrls = when (val result = getPresignedUrls(file.name, roomUUID)) {
            is Result.Success -> result.value
            is Result.Failure -> {
                RtkLogger.error("ChatFileUploader::uploadFile::received invalid presigned urls")
                return ChatFileUploader.UploadFileResult.UploadFailed("Failed to upload file")
            }
        }

        val response = httpClient.request {
            url(presignedUrls.putLocation)

            // Content-Type is sent only when the file reports a non-blank MIME type.
            if (!file.mimeType.isNullOrBlank()) {
                header(HttpHeaders.ContentType, file.mimeType)
            }

            setBody(file.content)
            method = HttpMethod.Put
        }

        // Only exactly 200 counts as success, so a 201 or 204 from the storage endpoint still
        // returns UploadFailed.
        return if (response.status.value == HttpStatusCode.OK.value) {
            ChatFileUploader.UploadFileResult.Uploaded(presignedUrls.getLocation)
        } else {
            ChatFileUploader.UploadFileResult.UploadFailed(
                "Failed to upload file, status code: ${response.status.value}"
            )
        }
    }

    private suspend fun getPresignedUrls(
        fileName: String,
        roomUUID: String
    ): Result<FilePresignedUrls, String> {
        if (roomUUID.isBlank()) return Result.Failure("roomUUID is blank")
        val presignedUrl = apiClient.getPresignedUrl(fileName, roomUUID)?.data
        val putLocation = presignedUrl?.putLocation
        val getLocation = presignedUrl?.getLocation
        // Both URLs must be non-blank; a null response, null data or a single blank URL all yield
        // the same failure.
        return if (putLocation.isNullOrBlank() || getLocation.isNullOrBlank()) {
            Result.Failure("invalid presignedUrls")
        } else {
            Result.Success(FilePresignedUrls(putLocation, getLocation))
        }
    }

    private fun createPrivateHttpClient() = HttpClient {
        install(ContentNegotiation) { json(BaseApiService.json) }
        // The connect, socket and whole-request limits are each 30 seconds, so an upload taking
        // longer than that in total fails with a timeout exception that uploadFile does not catch.
        install(HttpTimeout) {
            socketTimeoutMillis = 30.seconds.inWholeMilliseconds
            requestTimeoutMillis = 30.seconds.inWholeMilliseconds
            connectTimeoutMillis = 30.seconds.inWholeMilliseconds
        }
    }
}
