package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.network.ApiClient
import com.mireto.realtimekit.network.models.IceServerData
import com.mireto.realtimekit.observability.RtkLogger

// Pre-fetches the ICE server list, best-effort. Failure is tolerated and logged;
// an empty list is returned and setupTransports() fetches the servers lazily.
internal suspend fun prefetchIceServers(apiClient: ApiClient): List<IceServerData> {
    // Failures arrive as exceptions here, unlike fetchParticipantDetails, which returns an
    // ApiResult.
    return try {
        apiClient.getICEServers().iceServers
    } catch (e: Exception) {
        RtkLogger.error(
            "Controller.init::ICE server prefetch failed; will fetch lazily in setupTransports",
            e
        )
        emptyList()
    }
}
