package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Produce permission per media kind; each value is a MediaPermission name such as "ALLOWED".
 */
@Serializable
data class ParticipantMediaPreset(
    val video: ParticipantMediaProducePreset,
    val audio: ParticipantMediaProducePreset,
    val screenshare: ParticipantMediaProducePreset
)

@Serializable
data class ParticipantMediaProducePreset(
    @SerialName("can_produce")
    val canProduce: String
)
