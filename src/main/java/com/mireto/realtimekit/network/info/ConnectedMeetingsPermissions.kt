/*
 * Carries three flags about connected meetings, copied from the preset's connectedMeetings
 * permissions. They can also be read as a string-keyed map, and instances compare by value.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.network.models.ParticipantPreset

class ConnectedMeetingsPermissions(
    val canAlterConnectedMeetings: Boolean,
    val canSwitchConnectedMeetings: Boolean,
    val canSwitchToParentMeeting: Boolean
) {
    companion object {
        internal fun fromPreset(participantPreset: ParticipantPreset): ConnectedMeetingsPermissions {
            return ConnectedMeetingsPermissions(
                canAlterConnectedMeetings = participantPreset.permissions.connectedMeetings.canAlterConnectedMeetings,
                canSwitchConnectedMeetings = participantPreset.permissions.connectedMeetings.canSwitchConnectedMeetings,
                canSwitchToParentMeeting = participantPreset.permissions.connectedMeetings.canSwitchToParentMeeting
            )
        }
    }

    fun toMap(): Map<String, Any> {
        // Each call builds a new HashMap with exactly three entries keyed by the property names,
        // with each Boolean boxed as Any. Iteration follows HashMap order, not the order written
        // here.
        return hashMapOf(
            "canAlterConnectedMeetings" to canAlterConnectedMeetings,
            "canSwitchConnectedMeetings" to canSwitchConnectedMeetings,
            "canSwitchToParentMeeting" to canSwitchToParentMeeting
        )
    }

    /**
     * Equal only to another ConnectedMeetingsPermissions whose three flags all match. Kotlin
     * classes are final by default, so the is check keeps equality symmetric.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectedMeetingsPermissions) return false

        if (canAlterConnectedMeetings != other.canAlterConnectedMeetings) return false
        if (canSwitchConnectedMeetings != other.canSwitchConnectedMeetings) return false
        if (canSwitchToParentMeeting != other.canSwitchToParentMeeting) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same three fields as equals, in the same order, so equal instances always
        // produce equal hashes.
        var result = canAlterConnectedMeetings.hashCode()
        result = 31 * result + canSwitchConnectedMeetings.hashCode()
        result = 31 * result + canSwitchToParentMeeting.hashCode()
        return result
    }

    override fun toString(): String =
        "ConnectedMeetingsPermissions(canAlterConnectedMeetings=$canAlterConnectedMeetings, canSwitchConnectedMeetings=$canSwitchConnectedMeetings, canSwitchToParentMeeting=$canSwitchToParentMeeting)"
}
