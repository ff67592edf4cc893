/*
 * Inline wrapper over one Long; at runtime it is usually a bare long.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpMaxptime internal constructor(internal val value: Long)
