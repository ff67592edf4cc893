/*
 * Livestream counterpart of the waitlist display model, with the same fields but a separate type
 * so the two can be told apart.
 */
package com.mireto.realtimekit.ui.screens.participant

import com.mireto.realtimekit.participants.RtkRemoteParticipant

internal class UiParticipantWaitlistedLivestream(
    id: String,
    name: String,
    photo: String?,
    val rtkParticipant: RtkRemoteParticipant,
    isLast: Boolean = false,
) : UiParticipant(id, name, photo, isLast)
