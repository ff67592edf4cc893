/*
 * Holds start and stop as Longs, with no ordering between them enforced.
 */
package com.mireto.realtimekit.internal.media.sdp

internal data class SdpTiming(
    val start: Long,
    val stop: Long
)
