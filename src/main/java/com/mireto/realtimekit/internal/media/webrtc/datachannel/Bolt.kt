/*
 * Describes one serializable message envelope: an id, a send type, a version that defaults to
 * VERSION (1.0), and an optional timestamp.
 */
package com.mireto.realtimekit.internal.media.webrtc.datachannel

import kotlinx.serialization.Serializable

/**
 *
 * @property id string
 * @property type BoltSendType
 */
@Serializable
internal data class Bolt(
  val id: String,
  val type: BoltSendType,
  val version: Double = VERSION,
  val timestamp: Long? = null
) {
  internal companion object {
    const val VERSION = 1.0
  }
}
