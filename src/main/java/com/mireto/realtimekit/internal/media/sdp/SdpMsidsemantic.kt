/*
 * Pairs two strings; two instances are equal only when both strings match.
 */
package com.mireto.realtimekit.internal.media.sdp

internal data class SdpMsidsemantic internal constructor(val semantic: String, val token: String)
