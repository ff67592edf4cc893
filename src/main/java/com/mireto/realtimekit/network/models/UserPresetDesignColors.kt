package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Colour values as sent in the preset. brand and background map a shade ("300".."1000") to a
 * colour; every entry is null when absent.
 */
@Serializable
data class UserPresetDesignColors(
    val brand: Map<String, String>? = null,
    val background: Map<String, String>? = null,
    val text: String? = null,
    @SerialName("text_on_brand")
    val textOnBrand: String? = null,
    @SerialName("video_bg")
    val videoBackground: String? = null,
    val danger: String? = null,
    val success: String? = null,
    val warning: String? = null
)
