package com.mireto.realtimekit.ui.screens.breakoutrooms

import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingParticipant

/** Represents a breakout room item */
data class BreakoutRoomItem(
        val id: String,
        val title: String,
        val participants: List<RtkConnectedMeetingParticipant>,
        val isExpanded: Boolean = true,
        val showAssignButton: Boolean = false,
        val showShuffleButton: Boolean = false,
        val canDelete: Boolean = true,
        val showJoinButton: Boolean = false,
        val isCurrentRoom: Boolean = false,
        val isAdminMode: Boolean = false,
        val canEditTitle: Boolean = false
)
