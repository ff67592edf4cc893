/*
 * Copies the preset's poll permissions for creating, voting on and viewing polls into a flat value
 * object; fromPreset reads each flag directly.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.network.models.ParticipantPreset

data class PollPermissions(
    val canCreate: Boolean,
    val canVote: Boolean,
    val canView: Boolean
) {
    companion object {
        internal fun fromPreset(participantPreset: ParticipantPreset): PollPermissions {
            return PollPermissions(
                participantPreset.permissions.polls.canCreate,
                participantPreset.permissions.polls.canVote,
                participantPreset.permissions.polls.canView
            )
        }
    }
}
