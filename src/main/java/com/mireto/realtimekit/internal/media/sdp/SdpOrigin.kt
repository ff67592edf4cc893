/*
 * Bundles six fields, three of them Long; equality and copy cover all six.
 */
package com.mireto.realtimekit.internal.media.sdp

internal data class SdpOrigin internal constructor(
        val username: String,
        val sessionId: Long,
        val sessionVersion: Long,
        val netType: String,
        val ipVer: Long,
        val address: String
)
