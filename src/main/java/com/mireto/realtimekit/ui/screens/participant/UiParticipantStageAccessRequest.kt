/*
 * Row data for a stage access request, holding the remote participant object alongside the base
 * display fields.
 */
package com.mireto.realtimekit.ui.screens.participant

import com.mireto.realtimekit.participants.RtkRemoteParticipant

internal class UiParticipantStageAccessRequest(
    id: String,
    name: String,
    photo: String?,
    val rtkParticipant:
        RtkRemoteParticipant,
    isLast: Boolean = false
) : UiParticipant(id, name, photo, isLast)
