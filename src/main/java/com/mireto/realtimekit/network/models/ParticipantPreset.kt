/*
 * Models a participant preset parsed from JSON, nesting its permissions, UI and config objects.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The updated_at key is decoded into the field named updateAt.
 */
@Serializable
data class ParticipantPreset(
    val id: String,
    @SerialName("created_at")
    val createdAt: String,
    @SerialName("updated_at")
    val updateAt: String,
    val name: String,
    val permissions: ParticipantPresetPermission,
    val ui: UserPresetUI,
    val config: ParticipantPresetConfig
)
