package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

/**
 * Complete user details response
 *
 * Contains three required components:
 * - participant: participant information
 * - preset: permission preset
 * - meeting: meeting data
 */
@Serializable
internal data class UserDetailsResponse(
  val participant: ParticipantData,
  val preset: ParticipantPreset,
  val meeting: MeetingData
)
