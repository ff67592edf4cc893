/*
 * Pairs a participant's public and private chat presets. Each is stored under a key with the same
 * name.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParticipantChatPreset(
    @SerialName("public")
    val `public`: PublicChatPreset,
    @SerialName("private")
    val `private`: PrivateChatPreset
)
