/*
 * Inline type over one string; at runtime it is usually the string itself.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpName internal constructor(internal val value: String)
