/*
 * Private chat rights read from snake_case keys; every field is required because none has a
 * default.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PrivateChatPreset(
    @SerialName("can_send")
    val canSend: Boolean,
    @SerialName("can_receive")
    val canReceive: Boolean,
    val text: Boolean,
    val files: Boolean
)
