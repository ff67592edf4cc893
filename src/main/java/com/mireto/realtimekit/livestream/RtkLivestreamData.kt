/*
 * Holds one livestream snapshot and builds it from a string-keyed map, turning the stage string
 * into a LivestreamState.
 */
package com.mireto.realtimekit.livestream

data class RtkLivestreamData(
    val playbackUrl: String?,
    val meetingId: String,
    val state: LivestreamState,
    val viewerCount: Int
) {
    companion object {
        /**
         * Casts each entry directly, so a missing or wrongly typed value throws, while an unknown
         * state string still yields IDLE.
         */
        fun fromMap(map: Map<String, Any>): RtkLivestreamData {
            val playbackUrl = map["playbackUrl"] as String
            val meetingId = map["meetingId"] as String
            val viewerCount = map["viewerCount"] as Int
            val state = LivestreamState.fromMap(map["state"] as String)

            return RtkLivestreamData(
                playbackUrl,
                meetingId,
                state,
                viewerCount
            )
        }
    }
}
