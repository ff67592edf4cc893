/*
 * Serializable connected-meeting permission flags, mapped from snake_case JSON keys.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each flag defaults to false, so any key missing from the input decodes as false.
 */
@Serializable
data class ConnectedMeetingsPreset(
  @SerialName("can_alter_connected_meetings") val canAlterConnectedMeetings: Boolean = false,
  @SerialName("can_switch_connected_meetings") val canSwitchConnectedMeetings: Boolean = false,
  @SerialName("can_switch_to_parent_meeting") val canSwitchToParentMeeting: Boolean = false,
)
