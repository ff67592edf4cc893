/*
 * Inline wrapper over one string; at runtime it is usually the bare string.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpInvalid internal constructor(internal val value: String)
