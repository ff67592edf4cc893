package com.mireto.realtimekit.platform

import com.mireto.realtimekit.RtkMeetingParticipant

/**
 * Camera views and screen share views have separate destroy calls. destroyAll clears both kinds
 * for every participant in the meeting.
 */
internal interface IRtkVideoUtils {

    /**
     * Sets-up a [VideoView] for the given [RtkMeetingParticipant]
     *
     * @param participant [RtkMeetingParticipant]
     * @return view [VideoView]
     */
    fun getVideoView(participant: RtkMeetingParticipant): VideoView

    /**
     * Destroys the video renderer of the given [RtkMeetingParticipant]
     *
     * @param participant [RtkMeetingParticipant] whose video view will be destroyed
     */
    fun destroyView(participant: RtkMeetingParticipant)

    /**
     * Returns a [VideoView] for the screen share of the given [RtkMeetingParticipant]
     *
     */
    fun getScreenShareView(participant: RtkMeetingParticipant): VideoView

    /**
     * Destroys the screen share renderer of the given [RtkMeetingParticipant]
     *
     * @param participant [RtkMeetingParticipant] whose screen share view should be destroyed
     */
    fun destroyScreenShare(participant: RtkMeetingParticipant)

    /**
     * Destroys all video & screen share view for every participant in the meeting
     *
     */
    fun destroyAll()

    /**
     * Turns on caching of created views. disableCache turns it off again.
     */
    fun enableCache()

    fun disableCache()

    /**
     * Returns [VideoView] for viewing local participant video
     */
    fun getSelfPreview(): VideoView
}
