/*
 * Server reply for an active livestream; handleLeaveMediaRoom compares status with "LIVE".
 */
package com.mireto.realtimekit.livestream

class LivestreamResponse(
    val status: String,
    val playbackUrl: String,
    val ingestionCredentials: LivestreamIngestionCredentials?
)
