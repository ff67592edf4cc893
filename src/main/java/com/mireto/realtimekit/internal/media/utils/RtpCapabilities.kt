/*
 * Serializable set of RTP capabilities (codec parameters, header extensions, FEC mechanism names),
 * with a companion helper that derives a new instance from an existing one.
 */
package com.mireto.realtimekit.internal.media.utils

import kotlinx.serialization.Serializable

@Serializable
class RtpCapabilities(
    internal val codecs: MutableList<LocalRtpCodecParameters>? = mutableListOf(),
    internal val headerExtensions: MutableList<RtpHeaderExtension> = mutableListOf(),
    internal val fecMechanisms: List<String> = listOf(),
) {
    companion object {
        /**
         * Each non-null argument replaces its list with a fresh mutable copy, while null keeps the
         * old list by reference, so mutating that list in the result also changes the original.
         */
        internal fun copy(
            old: RtpCapabilities,
            codecs: List<LocalRtpCodecParameters>?,
            headerExtensions: List<RtpHeaderExtension>?,
            fecMechanisms: List<String>?,
        ): RtpCapabilities =
            RtpCapabilities(
                codecs?.toMutableList() ?: old.codecs,
                headerExtensions?.toMutableList() ?: old.headerExtensions,
                fecMechanisms ?: old.fecMechanisms,
            )
    }
}
