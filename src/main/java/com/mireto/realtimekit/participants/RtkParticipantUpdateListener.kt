/*
 * Per-participant callbacks for general, video, audio, screen-share and pin changes; every method
 * has an empty default, so implementers override only what they need.
 */
package com.mireto.realtimekit.participants

import com.mireto.realtimekit.RtkMeetingParticipant

interface RtkParticipantUpdateListener {
    fun onUpdate(participant: RtkMeetingParticipant) {}
    fun onVideoUpdate(participant: RtkMeetingParticipant, isEnabled: Boolean) {}
    fun onAudioUpdate(participant: RtkMeetingParticipant, isEnabled: Boolean) {}
    fun onScreenShareUpdate(participant: RtkMeetingParticipant, isEnabled: Boolean) {}
    fun onPinned(participant: RtkMeetingParticipant) {}
    fun onUnpinned(participant: RtkMeetingParticipant) {}
}
