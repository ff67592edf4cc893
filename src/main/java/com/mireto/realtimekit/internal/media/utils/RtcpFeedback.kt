/*
 * Serializable RTCP feedback entry pairing a nullable type with a nullable parameter.
 */
package com.mireto.realtimekit.internal.media.utils

import kotlinx.serialization.Serializable

@Serializable
class RtcpFeedback(internal val type: String? = null, internal val parameter: String? = "")
