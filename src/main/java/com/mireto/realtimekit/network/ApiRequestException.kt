package com.mireto.realtimekit.network

import com.mireto.realtimekit.network.models.ApiError
import com.slack.eithernet.ApiResult

/**
 * Thrown by [getOrThrow] when an [ApiResult] is a failure; carries the original [failure].
 */
internal class ApiRequestException(
    val failure: ApiResult.Failure<ApiError>,
) : Exception(failure.message())
