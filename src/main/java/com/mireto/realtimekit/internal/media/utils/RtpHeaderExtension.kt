package com.mireto.realtimekit.internal.media.utils

import kotlinx.serialization.Serializable

/**
 * A header extension the endpoint supports: its media type, its URI and the id it prefers to use.
 */
@Serializable
class RtpHeaderExtension(
    internal val type: RTCRtpMediaType? = null,
    internal val uri: String = "",
    internal val preferredId: Int? = null,
)
