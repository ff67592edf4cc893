/*
 * Gives producer string ids a distinct type, inlined where possible.
 */
package com.mireto.realtimekit.internal.media.webrtc.producer

@JvmInline
value class ProducerId(val value: String)
