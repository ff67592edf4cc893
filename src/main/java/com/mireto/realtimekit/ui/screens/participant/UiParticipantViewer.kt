/*
 * Row data for a viewer, holding the meeting participant object alongside the base display fields.
 */
package com.mireto.realtimekit.ui.screens.participant

import com.mireto.realtimekit.RtkMeetingParticipant

internal class UiParticipantViewer(
    id: String,
    name: String,
    photo: String?,
    val rtkMeetingParticipant: RtkMeetingParticipant,
    isLast: Boolean = false
) : UiParticipant(id, name, photo, isLast)
