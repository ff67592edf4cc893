/*
 * Wraps one string in an inline type; only this module can construct it.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpPhone internal constructor(internal val value: String)
