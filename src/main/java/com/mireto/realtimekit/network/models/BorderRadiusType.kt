/*
 * Serializable corner-radius choices, each read and written under its lowercase, hyphenated wire
 * name.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BorderRadiusType {
  @SerialName("rounded") ROUNDED,
  @SerialName("sharp") SHARP,
  @SerialName("extra-rounded") EXTRA_ROUNDED,
  @SerialName("circular") CIRCULAR,
}
