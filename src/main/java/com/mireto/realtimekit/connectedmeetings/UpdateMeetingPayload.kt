package com.mireto.realtimekit.connectedmeetings

/**
 * New properties for one existing connected meeting.
 */
data class UpdateMeetingPayload(val id: String, val title: String)
