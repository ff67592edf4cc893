/*
 * Holds whether a participant may livestream, read from the preset's canLivestream permission, and
 * instances compare by that one flag.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.network.models.ParticipantPreset

class LivestreamPermissions(
    val canLivestream: Boolean
) {
    companion object {
        internal fun fromPreset(participantPreset: ParticipantPreset): LivestreamPermissions =
            LivestreamPermissions(
                canLivestream = participantPreset.permissions.canLivestream
            )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LivestreamPermissions) return false

        return canLivestream == other.canLivestream
    }

    override fun hashCode(): Int {
        // The hash is the Boolean's own hash, so it takes only two values, one for each flag
        // state.
        return canLivestream.hashCode()
    }

    override fun toString(): String = "LivestreamPermissions(canLivestream=$canLivestream)"
}
