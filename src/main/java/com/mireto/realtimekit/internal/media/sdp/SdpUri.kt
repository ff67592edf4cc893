/*
 * Wraps a URI string as a distinct type, with the text left unvalidated.
 */
package com.mireto.realtimekit.internal.media.sdp

@JvmInline
internal value class SdpUri(val value: String)
