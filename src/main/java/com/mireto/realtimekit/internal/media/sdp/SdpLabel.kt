/*
 * Wraps one string in an inline type so it cannot mix with others.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpLabel internal constructor(internal val value: String)
