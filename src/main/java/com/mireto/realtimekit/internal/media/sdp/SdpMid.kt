/*
 * Inline type over one string, kept distinct from the other string wrappers here.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpMid internal constructor(internal val value: String)
