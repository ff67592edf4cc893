/*
 * A preset's design token: border radius and width types plus colours, read from snake_case keys.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserPresetDesignToken(
    @SerialName("border_radius")
    val borderRadius: BorderRadiusType,
    @SerialName("border_width")
    val borderWidth: BorderWidthType,
    val colors: UserPresetDesignColors
)
