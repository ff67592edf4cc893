/*
 * Pairs a connected-meeting participant with its picker state: checked, own entry, and an optional
 * other-room title.
 */
package com.mireto.realtimekit.ui.screens.breakoutrooms

import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingParticipant

data class SelectableParticipant(
    val participant: RtkConnectedMeetingParticipant,
    val isSelected: Boolean = false,
    val isSelf: Boolean = false,
    val otherRoomTitle: String? = null,
)
