/*
 * Maps Ktor responses to eithernet ApiResult values with ApiError as the error type.
 * executeApiCall decodes a 2xx JSON body into the caller's type, while executeApiRequest only
 * checks the status. Both reject 3xx responses, decode 4xx/5xx bodies as ApiErrorEnvelope through
 * BaseApiService.json, and map IOException to a network failure. The remaining extensions unwrap a
 * result, throwing ApiRequestException, or read the message, code or cause of a failure.
 */
package com.mireto.realtimekit.network

import com.mireto.realtimekit.network.models.ApiError
import com.slack.eithernet.ApiResult
import io.ktor.client.HttpClient
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.serialization.decodeFromString

/**
 * Generic in T so the same failure serves both the typed-body call and the Unit request; the
 * status goes into the exception message.
 */
internal fun <T : Any> unexpectedRedirectFailure(
    status: HttpStatusCode,
): ApiResult<T, ApiError> =
    ApiResult.unknownFailure(
        IllegalStateException("Unexpected redirect response: $status"),
    )

/**
 * Execute a suspend API call and parse a JSON response body into [T].
 *
 * Redirects, blank bodies and non-2xx status codes are mapped into an [ApiResult.Failure];
 * 4xx/5xx bodies are decoded as an [ApiErrorEnvelope]. I/O errors become network failures.
 *
 * @param T Response body type to deserialize on success.
 */
@Suppress("TooGenericExceptionCaught")
internal suspend inline fun <reified T : Any> HttpClient.executeApiCall(
    crossinline request: suspend HttpClient.() -> HttpResponse,
): ApiResult<T, ApiError> =
    try {
        val response = request()

        when {
            // Redirects are rejected before the body is read, so a 3xx response never reaches the
            // decoder.
            response.status.value in 300..399 ->
                unexpectedRedirectFailure(response.status)
            else -> {
                val responseBody = response.bodyAsText()

                when {
                    // The blank check runs ahead of the status checks, so a 404 with an empty body
                    // ends as an unknown failure, not an HTTP failure.
                    responseBody.isBlank() ->
                        ApiResult.unknownFailure(
                            IllegalStateException("Expected a non-empty response body"),
                        )
                    // 2xx
                    response.status.value in 200..299 ->
                        ApiResult.success(BaseApiService.json.decodeFromString<T>(responseBody))

                    // 4xx/5xx
                    response.status.value in 400..599 -> {
                        // A body that is not a valid envelope makes the decode throw, and the
                        // generic catch below reports an unknown failure. A body such as {} gives
                        // a null error, since the envelope field defaults to null.
                        val error =
                            BaseApiService.json.decodeFromString<ApiErrorEnvelope>(
                                responseBody,
                            ).error
                        ApiResult.httpFailure(response.status.value, error)
                    }
                    else ->
                        ApiResult.unknownFailure(
                            error = IllegalStateException("Unexpected HTTP status code: ${response.status.value}"),
                        )
                }
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still propagates; it must stay ahead of the Exception
        // catch, which would otherwise swallow it.
        throw e
    } catch (e: IOException) {
        ApiResult.networkFailure(e)
    } catch (e: Exception) {
        ApiResult.unknownFailure(e)
    }

/**
 * Execute a suspend API call that returns no body and return `Unit` on success.
 *
 * Redirects and non-2xx status codes are mapped into an [ApiResult.Failure]; a non-blank
 * 4xx/5xx body is decoded as an [ApiErrorEnvelope]. I/O errors become network failures.
 */
@Suppress("TooGenericExceptionCaught")
internal suspend fun HttpClient.executeApiRequest(
    request: suspend HttpClient.() -> HttpResponse,
): ApiResult<Unit, ApiError> =
    try {
        val response = request()

        when {
            // A 2xx response succeeds without its body ever being read.
            response.status.value in 200..299 -> ApiResult.success(Unit)
            response.status.value in 300..399 -> unexpectedRedirectFailure(response.status)
            response.status.value in 400..599 -> {
                val responseBody = response.bodyAsText()
                val error =
                    if (responseBody.isBlank()) {
                        // An empty error body still yields an HTTP failure, only with a null
                        // ApiError; for example, a 500 with no body becomes httpFailure(500,
                        // null).
                        null
                    } else {
                        BaseApiService.json.decodeFromString<ApiErrorEnvelope>(responseBody).error
                    }
                ApiResult.httpFailure(response.status.value, error)
            }
            else ->
                ApiResult.unknownFailure(
                    error = IllegalStateException("Unexpected HTTP status code: ${response.status.value}"),
                )
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        ApiResult.networkFailure(e)
    } catch (e: Exception) {
        ApiResult.unknownFailure(e)
    }

internal fun <T : Any> ApiResult<T, ApiError>.getOrThrow(): T =
    when (this) {
        is ApiResult.Success -> value
        is ApiResult.Failure -> throw ApiRequestException(this)
    }

/**
 * Picks a readable text for the failure, falling back to a fixed string for each failure kind when
 * the ApiError or the throwable carries no message.
 */
internal fun ApiResult.Failure<ApiError>.message(): String =
    when (this) {
        is ApiResult.Failure.HttpFailure -> error?.message ?: "HTTP request failed"
        is ApiResult.Failure.ApiFailure -> error?.message ?: "API request failed"
        is ApiResult.Failure.NetworkFailure -> this.error.message ?: "Network request failed"
        is ApiResult.Failure.UnknownFailure -> this.error.message ?: "Unknown request failure"
    }

/**
 * Only HTTP and API failures carry a status; network and unknown failures give null.
 */
internal fun ApiResult.Failure<ApiError>.statusCodeOrNull(): Int? =
    when (this) {
        is ApiResult.Failure.HttpFailure -> code
        is ApiResult.Failure.ApiFailure -> error?.code
        else -> null
    }

internal fun ApiResult.Failure<ApiError>.causeOrNull(): Throwable? =
    when (this) {
        is ApiResult.Failure.NetworkFailure -> error
        is ApiResult.Failure.UnknownFailure -> error
        else -> null
    }
