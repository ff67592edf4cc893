/*
 * Poll rights decoded from snake_case JSON keys; all three flags are required because none has a
 * default.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParticipantPollPreset(
    @SerialName("can_create")
    val canCreate: Boolean,
    @SerialName("can_vote")
    val canVote: Boolean,
    @SerialName("can_view")
    val canView: Boolean
)
