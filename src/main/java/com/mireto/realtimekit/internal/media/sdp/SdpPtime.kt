/*
 * Inline wrapper over one Long, kept distinct from the other Long wrappers.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpPtime internal constructor(internal val value: Long)
