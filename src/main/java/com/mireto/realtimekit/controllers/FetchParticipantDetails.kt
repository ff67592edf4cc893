/*
 * Fetches participant info inside a tracing async section and returns the API client's ApiResult
 * unchanged.
 */
package com.mireto.realtimekit.controllers

import androidx.tracing.Trace
import com.mireto.realtimekit.network.ApiClient
import com.mireto.realtimekit.network.models.ApiError
import com.mireto.realtimekit.network.models.UserDataWrapper
import com.slack.eithernet.ApiResult
import kotlin.random.Random

internal suspend fun fetchParticipantDetails(apiClient: ApiClient): ApiResult<UserDataWrapper, ApiError> {
    val cookie = Random.nextInt()
    Trace.beginAsyncSection("apiClient.getParticipantInfo", cookie)
    val result = apiClient.getParticipantInfo()
    Trace.endAsyncSection("apiClient.getParticipantInfo", cookie)
    // Nothing is caught or logged here, so callers must check for an ApiError themselves.
    return result
}
