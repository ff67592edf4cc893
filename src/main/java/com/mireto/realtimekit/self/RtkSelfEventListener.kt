package com.mireto.realtimekit.self

import com.mireto.realtimekit.events.ExternalEventListener
import com.mireto.realtimekit.media.AudioDevice
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.network.info.SelfPermissions
import com.mireto.realtimekit.waitingroom.WaitListStatus

/**
 * Actual interface which makes up the Event listener for the local, self participant.
 * */
interface RtkSelfEventListener : ExternalEventListener {
    /**
     * Called every time self metadata is updated
     */
    fun onUpdate(participant: RtkSelfParticipant) {}

    /**
     * Called every time audio state of self is updated
     */
    fun onAudioUpdate(isEnabled: Boolean) {}

    /**
     * Called every time video state of self is updated
     */
    fun onVideoUpdate(isEnabled: Boolean) {}

    /**
     * Called every time screen-share state of self is updated
     */
    fun onScreenShareUpdate(isEnabled: Boolean) {}

    /**
     * Called when the list of available audio devices changes.
     */
    fun onAudioDevicesUpdated(devices: List<AudioDevice>) {}

    /**
     * Called when the active audio device changes.
     */
    fun onAudioDeviceChanged(audioDevice: AudioDevice) {}

    /**
     * Called when the active video device changes.
     */
    fun onVideoDeviceChanged(videoDevice: VideoDevice) {}

    /**
     * Called when the self participant's set of permissions changes due to any reason
     */
    fun onPermissionsUpdated(permission: SelfPermissions) {}

    /**
     * Called when the self participant's "pinned" state is changed.
     */
    fun onPinned() {}

    /**
     * Called when the self participant's "pinned" state is unset.
     */
    fun onUnpinned() {}

    /**
     * Called for meeting rooms when the self participant joins the meeting room without camera
     * permissions
     */
    fun onMeetingRoomJoinedWithoutCameraPermission() {}

    /**
     * Called for meeting rooms when the self participant joins the meeting room without microphone
     * permissions
     */
    fun onMeetingRoomJoinedWithoutMicPermission() {}

    /**
     * Called when a user is removed from the meeting
     */
    fun onRemovedFromMeeting() {}

    /**
     * Called on any meeting WaitListStatus update
     */
    fun onWaitListStatusUpdate(waitListStatus: WaitListStatus) {}

    /**
     * Invoked when screen share operation fails
     */
    fun onScreenShareStartFailed(reason: String = "unknown") {}
}
