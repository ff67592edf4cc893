/*
 * Row data for a joined participant: the base fields plus fixed audio, video and pin flags and the
 * participant object used for actions.
 */
package com.mireto.realtimekit.ui.screens.participant

import com.mireto.realtimekit.RtkMeetingParticipant

internal class UiParticipantJoined(
    id: String,
    name: String,
    photo: String?,
    val audioEnabled: Boolean,
    val videoEnabled: Boolean,
    val pinned: Boolean,
    val rtkParticipant: RtkMeetingParticipant,
    isLast: Boolean = false
) : UiParticipant(id, name, photo, isLast)
