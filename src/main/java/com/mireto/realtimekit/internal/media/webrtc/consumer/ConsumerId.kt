/*
 * Value class that gives consumer ids their own type, apart from plain strings.
 */
package com.mireto.realtimekit.internal.media.webrtc.consumer

@JvmInline
value class ConsumerId(internal val value: String)
