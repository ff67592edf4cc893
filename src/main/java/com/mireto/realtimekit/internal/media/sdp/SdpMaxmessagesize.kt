/*
 * Data class around one Long, which is compared and hashed by that value.
 */
package com.mireto.realtimekit.internal.media.sdp

internal data class SdpMaxmessagesize internal constructor(internal val value: Long)
