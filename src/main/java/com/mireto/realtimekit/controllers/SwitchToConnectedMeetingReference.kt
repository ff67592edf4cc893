package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.errors.MeetingError

/**
 * Callable reference to [Controller.switchToConnectedMeeting].
 *
 * @property receiver Controller that performs the switch.
 */
internal class SwitchToConnectedMeetingReference(
    private val receiver: Controller,
) {
    /**
     * Forwards to [Controller.switchToConnectedMeeting].
     *
     * @param meetingId Meeting ID.
     * @param meetingTitle Meeting title.
     * @return The result of [Controller.switchToConnectedMeeting].
     */
    suspend operator fun invoke(
        meetingId: String,
        meetingTitle: String,
    ): MeetingError? {
        // Lets the switch be passed around as a suspend callable; the controller's result is
        // returned unchanged.
        return receiver.switchToConnectedMeeting(meetingId, meetingTitle)
    }
}
