/*
 * Wraps a Long version number as its own inline type with no range check.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpVersion(val value: Long)
