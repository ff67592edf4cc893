package com.mireto.realtimekit.network

import com.mireto.realtimekit.network.models.ApiError
import kotlinx.serialization.Serializable

/**
 * Error envelope returned by endpoints on failure (e.g. `{"error": {...}}`).
 *
 * [executeApiCall] and [executeApiRequest] decode this on 4xx/5xx responses to extract the
 * [ApiError].
 */
@Serializable
internal data class ApiErrorEnvelope(
    val error: ApiError? = null,
)
