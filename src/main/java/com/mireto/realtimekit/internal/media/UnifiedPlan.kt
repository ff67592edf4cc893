package com.mireto.realtimekit.internal.media

import com.mireto.realtimekit.internal.media.sdp.SdpFmtp
import kotlin.math.roundToLong

// For video, adds x-google-start-bitrate (90% of the summed max bitrates, in kbps)
// to the fmtp of the given payload unless one is already present
internal fun addStartBitrateFmtp(
    mediaType: String?,
    payload: Long,
    fmtp: List<SdpFmtp>,
    maxBitratesBps: List<Int?>,
): List<SdpFmtp> {
    if (mediaType != "video") return fmtp
    
    // Nulls are skipped, and with no non-null value fmtp is returned as is. Summing as Long avoids
    // Int overflow.
    val totalBitrateBps = maxBitratesBps.filterNotNull().takeIf { it.isNotEmpty() }?.sumOf { it.toLong() } 
        ?: return fmtp
    
    // E.g. 1000000 + 1500000 bps: 2500 kbps times 0.9 gives 2250.
    val startBitrateKbps = (totalBitrateBps / 1000.0 * START_BITRATE_MULTIPLIER).roundToLong()
    
    // Check if x-google-start-bitrate already exists in any fmtp
    val hasStartBitrate = fmtp.any { 
        it.config.hasFmtpParameter(X_GOOGLE_START_BITRATE)
    }
    
    // An existing value on any payload blocks adding one here.
    if (hasStartBitrate) return fmtp

    val paramToAppend = "$X_GOOGLE_START_BITRATE=$startBitrateKbps"
    
    // Find the fmtp entry for this payload type
    val indexFound = fmtp.indexOfFirst { it.payload == payload }
    
    return if (indexFound != -1) {
        // Append to existing fmtp line
        fmtp.toMutableList().apply {
            val existing = this[indexFound]
            this[indexFound] = existing.copy(
                config = "${existing.config};$paramToAppend"
            )
        }
    } else {
        // Create new fmtp entry
        fmtp + SdpFmtp(
            payload = payload,
            config = paramToAppend
        )
    }
}

/**
 * Matches whole names between semicolons, ignoring spaces, so prefixes do not match.
 */
private fun String.hasFmtpParameter(parameterName: String): Boolean =
    split(';').any { param ->
        param.trim().substringBefore('=').trim() == parameterName
    }

// Private constants
private const val X_GOOGLE_START_BITRATE = "x-google-start-bitrate"
private const val START_BITRATE_MULTIPLIER = 0.9
