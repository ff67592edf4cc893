package com.mireto.realtimekit.network

import kotlinx.serialization.json.Json

/**
 * The one JSON configuration shared by the REST client and the socket JSON payloads.
 */
internal object BaseApiService {
    val json: Json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
}
