package com.mireto.realtimekit.ui.screens.breakoutrooms

/** Represents a created breakout room */
data class CreatedMeeting(
        val id: String,
        val title: String
)
