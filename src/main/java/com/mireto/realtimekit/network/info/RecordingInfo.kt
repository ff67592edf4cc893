package com.mireto.realtimekit.network.info

/**
 * The recording that the REST calls act on, identified by its server id.
 */
data class RecordingInfo(val id: String)
