/*
 * Wraps one string inline; constructing it is limited to this module's code.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpMsid internal constructor(internal val value: String)
