/*
 * Serializable border-width choices, encoded as the lowercase strings none, thin or fat.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BorderWidthType {
  @SerialName("none") NONE,
  @SerialName("thin") THIN,
  @SerialName("fat") FAT,
}
