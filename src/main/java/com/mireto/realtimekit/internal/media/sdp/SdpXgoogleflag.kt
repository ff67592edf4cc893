/*
 * Wraps a raw string value as a distinct inline type without validating it.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpXgoogleflag(val value: String)
