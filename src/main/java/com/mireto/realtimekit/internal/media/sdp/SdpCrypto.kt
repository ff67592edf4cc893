/*
 * Holds one SDP crypto attribute as an immutable value; sessionConfig alone may be null.
 */
package com.mireto.realtimekit.internal.media.sdp

data class SdpCrypto(
    val id: Long,
    val suite: String,
    val config: String,
    val sessionConfig: String?,
)
