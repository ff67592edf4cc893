/*
 * Gives one string its own inline type, kept apart from plain strings.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpIceufrag internal constructor(internal val value: String)
