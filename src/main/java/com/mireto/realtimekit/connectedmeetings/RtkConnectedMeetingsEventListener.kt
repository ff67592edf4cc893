package com.mireto.realtimekit.connectedmeetings

import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.events.ExternalEventListener

/**
 * Every callback defaults to doing nothing, so implementers override only the events they need;
 * parentMeeting in onStateUpdate may be null.
 */
interface RtkConnectedMeetingsEventListener : ExternalEventListener {
    /**
     * Called when state associated with connected meetings changes.
     */
    fun onStateUpdate(
        meetings: List<RtkConnectedMeeting>,
        parentMeeting: RtkConnectedMeeting?
    ) = Unit

    /**
     * Called when the SDK transfers the user as part of switching meetings.
     */
    fun onChangingMeeting(meetingId: String) = Unit

    /**
     * Called after SDK finishes transferring the user as part of switching meetings.
     */
    fun onMeetingChanged(error: MeetingError?) = Unit
}
