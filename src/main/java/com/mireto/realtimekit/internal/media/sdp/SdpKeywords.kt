/*
 * Inline type over one string; only code in this module can construct it.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpKeywords internal constructor(internal val value: String)
