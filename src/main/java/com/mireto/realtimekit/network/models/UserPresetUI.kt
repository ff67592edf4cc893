/*
 * Holds the design tokens, decoded from the JSON key "design_tokens".
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserPresetUI(
    @SerialName("design_tokens")
    val designTokens : UserPresetDesignToken
)
