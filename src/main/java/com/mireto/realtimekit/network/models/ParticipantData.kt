/*
 * Carries a participant's identity. The id and both ID fields are required, and name and picture
 * default to null.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class ParticipantData(
    val id: String,
    val name: String? = null,
    @JsonNames("custom_participant_id", "clientSpecificId")
    val customParticipantId: String,
    @JsonNames("organization_id", "organizationId")
    val organizationId: String,
    val picture: String? = null,
)
