/*
 * Wraps one string as a distinct inline type without parsing it.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpSimulcast03(val value: String)
