/*
 * Wraps a raw string as a distinct inline type without parsing its contents.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpTimezones(val value: String)
