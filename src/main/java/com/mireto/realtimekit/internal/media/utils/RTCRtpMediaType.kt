/*
 * Lists the three media kinds, each tied to the string used when it is serialized.
 */
package com.mireto.realtimekit.internal.media.utils

import kotlinx.serialization.Serializable

@Serializable(with = RTCRtpMediaTypeSerializer::class)
enum class RTCRtpMediaType(internal val value: String) {
    RTCRtpMediaTypeAudio("audio"),

    RTCRtpMediaTypeVideo("video"),

    RTCRtpMediaTypeData("data"),
}
