/*
 * Turns meeting SDK callbacks into screen state for the meeting UI: one `RtkMeetingState` stream,
 * a shared flow of toast texts, a self-stage flag and a reconnect-spinner flag. `start()` first
 * detaches any earlier listeners and then attaches one listener per event area, including a new
 * stage listener. It starts meeting init only while the state is still `None`, after which init,
 * join, wait-list and breakout callbacks drive `stateLiveData`. The private flag
 * `userIsInMeetingRoom` is shared by every listener: it decides whether join callbacks may change
 * the screen, whether reconnect handlers act, and whether notifications are emitted. Because
 * `MutableLiveData.value` may only be set on the main thread, these callbacks must arrive there;
 * `onCleared` detaches all listeners.
 */
package com.mireto.realtimekit.ui.screens

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.RtkMeetingRoomEventListener
import com.mireto.realtimekit.RtkParticipant
import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.ChatMessageType
import com.mireto.realtimekit.chat.RtkChatEventListener
import com.mireto.realtimekit.chat.TextMessage
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeeting
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingsEventListener
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.media.AudioDevice
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.meta.MediaConnectionUpdate
import com.mireto.realtimekit.meta.SocketConnectionState
import com.mireto.realtimekit.meta.SocketState
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.info.SelfPermissions
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.participants.RtkParticipantsEventListener
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.polls.Poll
import com.mireto.realtimekit.polls.RtkPollsEventListener
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.spotlight.ActiveTab
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.RealtimeKitUI
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.waitingroom.RtkWaitlistEventListener
import com.mireto.realtimekit.waitingroom.WaitListStatus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Lives as long as its owning ViewModelStore, so listeners attached in `start` stay on the meeting
 * client until `onCleared` removes them.
 */
class RtkMeetingViewModel: ViewModel() {

    /**
     * Each value selects one screen. `Error` is a plain class, so two errors with the same text
     * are not equal, while the data objects compare equal to themselves.
     */
    sealed class RtkMeetingState {
        data object None: RtkMeetingState()
        data object Loading: RtkMeetingState()
        data object Setup: RtkMeetingState()
        class Error(val errorMessage: String): RtkMeetingState()
        data object GroupCall: RtkMeetingState()
        data object Webinar: RtkMeetingState()
        data object Livestream: RtkMeetingState()
        data object AudioRoom: RtkMeetingState()
        data object Left: RtkMeetingState()
        data object Ended: RtkMeetingState()
        data object Removed: RtkMeetingState()
        data object WaitingRoom: RtkMeetingState()
        data object WaitingRoomEntryRejected: RtkMeetingState()
        /**
         * True when the target meeting id equals the parent meeting's id, meaning the user is
         * leaving a breakout room for the main one.
         */
        data class JoiningBreakoutRoom(val isReturningToMain: Boolean): RtkMeetingState()
    }

    /**
     * Written only from this class and read by the screen; it holds `None` from construction until
     * the first SDK callback.
     */
    val stateLiveData = MutableLiveData<RtkMeetingState>()
    /**
     * Created with the default settings: no replay and no buffer. A text emitted while no
     * collector is subscribed is dropped, not queued.
     */
    val meetingNotificationLiveData = MutableSharedFlow<String>()
    /**
     * Set to true only when the user is accepted to join the stage in a livestream; every other
     * stage status sets it to false.
     */
    val selfStageLiveData = MutableLiveData<Boolean>()

    /**
     * True from the first "connection lost" until reconnection succeeds or fails; it drives a
     * progress indicator.
     */
    private val _meetingRoomProcessing = MutableLiveData<Boolean>()
    val meetingRoomProcessing: LiveData<Boolean> = _meetingRoomProcessing

    /**
     * Set once the first join completes and cleared on leave, end, removal, join failure, waiting
     * and reconnect failure. While it is false, notifications are dropped and the reconnect
     * handlers do nothing.
     */
    private var userIsInMeetingRoom = false
    /**
     * Makes sure a single outage shows the "connection lost" toast and spinner only once.
     */
    private var reconnectingToMeetingRoom = false
    /**
     * Kept so `removeListeners` can detach the stage listener object that `start` creates on each
     * call.
     */
    private var stageEventListener: RtkStageEventListener? = null

    /**
     * Resolved from the builder on first access, so `RealtimeKitUIBuilder` must already hold a
     * built instance; `meeting` is then taken from it.
     */
    val uiKit: RealtimeKitUI by lazy { RealtimeKitUIBuilder.getRealtimeKitUI() }
    val meeting: RealtimeKitClient by lazy { uiKit.meeting }

    /**
     * `start()` compares against `None` to decide whether to call `init`, so the state must begin
     * there.
     */
    init {
        stateLiveData.value = RtkMeetingState.None
    }

    private val meetingEventListener = object: RtkMeetingRoomEventListener {
        override fun onMediaConnectionUpdate(update: MediaConnectionUpdate) {
            super.onMediaConnectionUpdate(update)
        }

        override fun onActiveTabUpdate(client: RealtimeKitClient, tab: ActiveTab) {
            super.onActiveTabUpdate(client, tab)
        }

        // Maps socket states to the reconnect handlers. A run of reconnect attempts numbered 0, 1
        // and 2 gives one "reconnecting" call, for attempt 0 only. A CONNECTED state counts only
        // when it is flagged as a reconnection, and a FAILED state counts only when it is a
        // reconnection failure.
        override fun onSocketConnectionUpdate(newState: SocketConnectionState) {
            super.onSocketConnectionUpdate(newState)
            when(newState.socketState) {
                SocketState.DISCONNECTED -> {

                }
                SocketState.CONNECTED -> {
                    if (newState.reconnected) {
                        onReconnectedToMeetingRoom()
                    }
                }
                SocketState.RECONNECTING -> {
                    if (newState.reconnectionAttempt == 0) {
                        onReconnectingToMeetingRoom()
                    }
                }
                SocketState.FAILED -> {
                    if (newState.isReconnectionFailure) {
                        onMeetingRoomReconnectionFailed()
                    }
                }
            }
        }

        // Clearing the flag also stops any further notifications after the meeting ends.
        override fun onMeetingEnded() {
            super.onMeetingEnded()
            stateLiveData.value = RtkMeetingState.Ended
            userIsInMeetingRoom = false
        }

        override fun onMeetingInitFailed(error: MeetingError) {
            super.onMeetingInitFailed(error)
            stateLiveData.value = RtkMeetingState.Error(error.message)
        }

        override fun onMeetingInitStarted() {
            super.onMeetingInitStarted()
            stateLiveData.value = RtkMeetingState.Loading
        }

        // Reports UI kit identity to the client before the state is chosen. Livestream meetings go
        // to an error state and return early, so they never reach `Setup`.
        override fun onMeetingInitCompleted(meeting: RealtimeKitClient) {
            super.onMeetingInitCompleted(meeting)
            meeting.setUiKitInfo("android-ui-kit", "3.3.0")

            if (meeting.meta.meetingType == RtkMeetingType.LIVESTREAM) {
                stateLiveData.value = RtkMeetingState.Error("Livestream support is temporarily unavailable, please contact support")
                return
            }

            stateLiveData.value = RtkMeetingState.Setup
        }

        // Once the user is in the room, a later join completion leaves the current screen alone.
        // Otherwise the meeting type picks the screen, for example WEBINAR gives `Webinar`, and
        // the flag is set only afterwards.
        override fun onMeetingRoomJoinCompleted(meeting: RealtimeKitClient) {
            super.onMeetingRoomJoinCompleted(meeting)
            println("RealtimeKitClient | RtkMeetingViewModel onMeetingRoomJoinCompleted ${meeting.meta.meetingType}")
            if (userIsInMeetingRoom) {
                return
            }
            when (meeting.meta.meetingType) {
                RtkMeetingType.GROUP_CALL -> stateLiveData.value = RtkMeetingState.GroupCall
                RtkMeetingType.WEBINAR -> stateLiveData.value = RtkMeetingState.Webinar
                RtkMeetingType.LIVESTREAM -> stateLiveData.value = RtkMeetingState.Livestream
                RtkMeetingType.AUDIO_ROOM -> stateLiveData.value = RtkMeetingState.AudioRoom
            }
            userIsInMeetingRoom = true
        }

        // Clears the flag so that a retried join can set the meeting screen again.
        override fun onMeetingRoomJoinFailed(error: MeetingError) {
            super.onMeetingRoomJoinFailed(error)
            userIsInMeetingRoom = false
            stateLiveData.value = RtkMeetingState.Error(error.message)
        }

        // Loading is shown only before the first completed join, so a repeated join start does not
        // replace the live meeting screen.
        override fun onMeetingRoomJoinStarted() {
            super.onMeetingRoomJoinStarted()
            if (userIsInMeetingRoom) {
                return
            }
            stateLiveData.value = RtkMeetingState.Loading
        }

        // After leaving, a later join completion can choose the screen again.
        override fun onMeetingRoomLeaveCompleted() {
            super.onMeetingRoomLeaveCompleted()
            userIsInMeetingRoom = false
            stateLiveData.value = RtkMeetingState.Left
        }

        override fun onMeetingRoomLeaveStarted() {
            super.onMeetingRoomLeaveStarted()
        }
    }

    /**
     * Only new messages produce notifications; the other overrides just call the defaults.
     */
    private val chatEventListener = object: RtkChatEventListener {
        override fun onNewChatMessage(message: ChatMessage) {
            super.onNewChatMessage(message)
            // The toast setting is read from the builder's current config on every message, not
            // cached.
            if (!RealtimeKitUIBuilder.getRealtimeKitUI().config.notificationsConfig.chatNotificationConfig.showToast) {
                return
            }
            // Builds `name: text` for text messages, for example sender "X" sending "hi" gives "X:
            // hi"; images and files get fixed wording.
            val notificationMessage = when(message.type) {
                ChatMessageType.TEXT -> {
                    // Relies on messages of type TEXT being `TextMessage` instances; any other
                    // class would throw `ClassCastException` here.
                    val textMessage = message as TextMessage
                    message.displayName + ": " + textMessage.message
                }
                ChatMessageType.IMAGE -> {
                    message.displayName + ": Shared new image"
                }
                ChatMessageType.FILE -> {
                    message.displayName + ": Shared new file"
                }
            }
            // Sent only while the user is in the room, because `emitNotification` checks the flag.
            emitNotification(notificationMessage)
        }

        override fun onChatUpdates(messages: List<ChatMessage>) {
            super.onChatUpdates(messages)
        }

        override fun onMessageDeleted(messageId: String) {
            super.onMessageDeleted(messageId)
        }

        override fun onMessageEdited(message: ChatMessage) {
            super.onMessageEdited(message)
        }

        override fun onMessageRateLimitReset() {
            super.onMessageRateLimitReset()
        }
    }

    /**
     * Of the self events, only removal and wait-list changes affect state here.
     */
    private val localUserEventListener = object: RtkSelfEventListener {
        override fun onAudioDeviceChanged(device: AudioDevice) {
            super.onAudioDeviceChanged(device)
        }

        override fun onMeetingRoomJoinedWithoutCameraPermission() {
            super.onMeetingRoomJoinedWithoutCameraPermission()
        }

        override fun onMeetingRoomJoinedWithoutMicPermission() {
            super.onMeetingRoomJoinedWithoutMicPermission()
        }

        override fun onAudioDevicesUpdated(devices: List<AudioDevice>) {
            super.onAudioDevicesUpdated(devices)
        }

        override fun onAudioUpdate(enabled: Boolean) {
            super.onAudioUpdate(enabled)
        }

        override fun onUpdate(participant: RtkSelfParticipant) {
            super.onUpdate(participant)
        }

        override fun onPermissionsUpdated(permissions: SelfPermissions) {
            super.onPermissionsUpdated(permissions)
        }

        override fun onPinned() {
            super.onPinned()
        }

        // Clearing the flag stops notifications and makes the reconnect handlers ignore later
        // socket events.
        override fun onRemovedFromMeeting() {
            super.onRemovedFromMeeting()
            stateLiveData.value = RtkMeetingState.Removed
            userIsInMeetingRoom = false
        }

        override fun onUnpinned() {
            super.onUnpinned()
        }

        override fun onVideoDeviceChanged(device: VideoDevice) {
            super.onVideoDeviceChanged(device)
        }

        override fun onScreenShareStartFailed(reason: String) {
            super.onScreenShareStartFailed(reason)
        }

        override fun onScreenShareUpdate(enabled: Boolean) {
            super.onScreenShareUpdate(enabled)
        }

        override fun onVideoUpdate(enabled: Boolean) {
            super.onVideoUpdate(enabled)
        }

        // NONE and ACCEPTED are treated the same. A livestream goes straight to `Livestream`, and
        // other types show `Loading` until join completion picks the screen. WAITING clears the
        // in-room flag, so that later join completion may set the meeting screen again and toasts
        // stay silent while waiting.
        override fun onWaitListStatusUpdate(waitListStatus: WaitListStatus) {
            super.onWaitListStatusUpdate(waitListStatus)
            when (waitListStatus) {
                WaitListStatus.NONE -> {
                    when (meeting.meta.meetingType) {
                        RtkMeetingType.LIVESTREAM -> {
                            stateLiveData.value = RtkMeetingState.Livestream
                        }
                        else -> {
                            stateLiveData.value = RtkMeetingState.Loading
                        }
                    }
                }
                WaitListStatus.REJECTED -> {
                    stateLiveData.value = RtkMeetingState.WaitingRoomEntryRejected
                }
                WaitListStatus.WAITING -> {
                    if (userIsInMeetingRoom) {
                        userIsInMeetingRoom = false
                    }
                    stateLiveData.value = RtkMeetingState.WaitingRoom
                }
                WaitListStatus.ACCEPTED -> {
                    when (meeting.meta.meetingType) {
                        RtkMeetingType.LIVESTREAM -> {
                            stateLiveData.value = RtkMeetingState.Livestream
                        }
                        else -> {
                            stateLiveData.value = RtkMeetingState.Loading
                        }
                    }
                }
            }
        }
    }

    /**
     * Join and leave toasts each depend on their own config switch, and events about the local
     * user are skipped.
     */
    private val participantsEventListener = object: RtkParticipantsEventListener {
        override fun onParticipantJoin(participant: RtkRemoteParticipant) {
            super.onParticipantJoin(participant)
            if (!RealtimeKitUIBuilder.getRealtimeKitUI().config.notificationsConfig.participantJoinConfig.showToast) {
                return
            }
            // Ids are compared so that a join event carrying the local user's own id never
            // produces a "just joined" toast.
            if (participant.id != meeting.localUser.id) {
                emitNotification(participant.name + " just joined")
            }
        }

        override fun onActiveSpeakerChanged(participant: RtkRemoteParticipant?) {
            super.onActiveSpeakerChanged(participant)
        }

        override fun onAllParticipantsUpdated(participants: List<RtkParticipant>) {
            super.onAllParticipantsUpdated(participants)
        }

        override fun onParticipantLeave(participant: RtkRemoteParticipant) {
            super.onParticipantLeave(participant)
            if (!RealtimeKitUIBuilder.getRealtimeKitUI().config.notificationsConfig.participantLeaveConfig.showToast) {
                return
            }
            if (participant.id != meeting.localUser.id) {
                emitNotification(participant.name + " left")
            }
        }

        override fun onNewBroadcastMessage(type: String, payload: Map<String, Any?>) {
            super.onNewBroadcastMessage(type, payload)
        }

        override fun onUpdate(participants: RtkParticipants) {
            super.onUpdate(participants)
        }

        override fun onParticipantPinned(participant: RtkRemoteParticipant) {
            super.onParticipantPinned(participant)
        }

        override fun onParticipantUnpinned(participant: RtkRemoteParticipant) {
            super.onParticipantUnpinned(participant)
        }

        override fun onActiveParticipantsChanged(participants: List<RtkRemoteParticipant>) {
            super.onActiveParticipantsChanged(participants)
        }

        override fun onScreenShareUpdate(participant: RtkRemoteParticipant, enabled: Boolean) {
            super.onScreenShareUpdate(participant, enabled)
        }

        override fun onVideoUpdate(participant: RtkRemoteParticipant, enabled: Boolean) {
            super.onVideoUpdate(participant, enabled)
        }

        override fun onAudioUpdate(participant: RtkRemoteParticipant, enabled: Boolean) {
            super.onAudioUpdate(participant, enabled)
        }
    }

    /**
     * This toast is not tied to any notification config switch; only the in-room check inside
     * `emitNotification` limits it.
     */
    private val waitlistEventListener = object: RtkWaitlistEventListener {
        override fun onWaitListParticipantJoined(participant: RtkRemoteParticipant) {
            super.onWaitListParticipantJoined(participant)
            emitNotification(participant.name + " is requesting to join the meeting")
        }

        override fun onWaitListParticipantAccepted(participant: RtkRemoteParticipant) {
            super.onWaitListParticipantAccepted(participant)
        }

        override fun onWaitListParticipantClosed(participant: RtkRemoteParticipant) {
            super.onWaitListParticipantClosed(participant)
        }

        override fun onWaitListParticipantRejected(participant: RtkRemoteParticipant) {
            super.onWaitListParticipantRejected(participant)
        }
    }

    /**
     * Announces new polls only; bulk and single updates keep the default behaviour.
     */
    private val pollsEventListener = object: RtkPollsEventListener {
        override fun onNewPoll(poll: Poll) {
            super.onNewPoll(poll)
            if (!RealtimeKitUIBuilder.getRealtimeKitUI().config.notificationsConfig.pollNotificationConfig.showToast) {
                return
            }
            // Shows the poll's `createdBy` value directly in the text.
            emitNotification("New poll created by ${poll.createdBy}")
        }

        override fun onPollUpdates(polls: List<Poll>) {
            super.onPollUpdates(polls)
        }

        override fun onPollUpdate(poll: Poll) {
            super.onPollUpdate(poll)
        }
    }

    /**
     * A null error means the switch worked, and the state becomes `GroupCall` whatever the meeting
     * type. A `JoinRoomFailed` returns to `Setup`, and any other error shows its message.
     */
    private val connectedMeetingsEventListener = object: RtkConnectedMeetingsEventListener {
        override fun onMeetingChanged(error: MeetingError?) {
            if (error == null) {
                stateLiveData.value = RtkMeetingState.GroupCall
                return
            }

            if (error is MeetingError.JoinRoomFailed) {
                stateLiveData.value = RtkMeetingState.Setup
            } else {
                stateLiveData.value = RtkMeetingState.Error(error.message)
            }
        }

        override fun onStateUpdate(
            meetings: List<RtkConnectedMeeting>,
            meeting: RtkConnectedMeeting?
        ) {
            super.onStateUpdate(meetings, meeting)
        }

        // For example, with parent id "p1", changing to "p1" gives `isReturningToMain = true`. Any
        // other id, or a missing parent meeting, gives false.
        override fun onChangingMeeting(meetingId: String) {
            stateLiveData.value = RtkMeetingState.JoiningBreakoutRoom(
                isReturningToMain = meetingId == meeting.connectedMeetings.parentMeeting?.id
            )
        }
    }

    /**
     * Drops the text while the user is not in the room. Otherwise it launches in `viewModelScope`,
     * because `emit` suspends; any emission still pending is cancelled when the view model is
     * cleared.
     */
    private fun emitNotification(notification: String) {
        if (userIsInMeetingRoom) {
            viewModelScope.launch {
                meetingNotificationLiveData.emit(notification)
            }
        }
    }

    /**
     * Detaches every listener this class can attach. The stage listener is detached only if
     * `start` created one, and the reference is then cleared.
     */
    private fun removeListeners() {
        meeting.removeMeetingRoomEventListener(meetingEventListener)
        meeting.removeSelfEventListener(localUserEventListener)
        meeting.removeParticipantsEventListener(participantsEventListener)
        meeting.removeChatEventListener(chatEventListener)
        meeting.removeWaitlistEventListener(waitlistEventListener)
        meeting.removePollsEventListener(pollsEventListener)
        meeting.removeConnectedMeetingsEventListener(connectedMeetingsEventListener)
        stageEventListener?.let { meeting.removeStageEventListener(it) }
        stageEventListener = null
    }

    /**
     * Detaching here stops the SDK from calling back into a view model that is no longer used.
     */
    override fun onCleared() {
        super.onCleared()

        removeListeners()
    }

    /**
     * Acts only when the user is in the room. It then clears the reconnect flag and the spinner
     * and leaves the room with an error.
     */
    fun onMeetingRoomReconnectionFailed() {
        if (!userIsInMeetingRoom) {
            return
        }

        if (reconnectingToMeetingRoom) {
            reconnectingToMeetingRoom = false
        }
        // The spinner is hidden before the error state is set, so the error screen is not covered
        // by a progress indicator.
        _meetingRoomProcessing.value = false
        userIsInMeetingRoom = false
        stateLiveData.value = RtkMeetingState.Error("Reconnection failed, Please try again later")
    }

    /**
     * Ignored unless the user is in the room. It clears the reconnect guard so a later outage can
     * notify again, then shows a toast and hides the spinner.
     */
    fun onReconnectedToMeetingRoom() {
        if (!userIsInMeetingRoom) {
            return
        }
        reconnectingToMeetingRoom = false
        emitNotification("Connection restored")
        _meetingRoomProcessing.value = false
    }

    /**
     * Both guards must pass: the user must be in the room and no reconnect may already be in
     * progress. Setting the guard at the end stops repeated calls during one outage from toasting
     * again.
     */
    fun onReconnectingToMeetingRoom() {
        if (!userIsInMeetingRoom) {
            return
        }

        if (reconnectingToMeetingRoom) {
            return
        }
        emitNotification("Connection lost. Trying to reconnect...")
        _meetingRoomProcessing.value = true
        reconnectingToMeetingRoom = true
    }

    /**
     * Detaching first means a second call to `start` does not leave the previous listeners,
     * including the previous stage listener instance, attached next to the new ones.
     */
    fun start() {
        removeListeners()

        meeting.addMeetingRoomEventListener(meetingEventListener)
        meeting.addSelfEventListener(localUserEventListener)
        meeting.addParticipantsEventListener(participantsEventListener)
        meeting.addChatEventListener(chatEventListener)
        meeting.addWaitlistEventListener(waitlistEventListener)
        meeting.addPollsEventListener(pollsEventListener)
        meeting.addConnectedMeetingsEventListener(connectedMeetingsEventListener)

        // Created anew on each call, which is why its reference is stored for later removal.
        val stageListener = object : RtkStageEventListener {
            override fun onRemovedFromStage() {
                super.onRemovedFromStage()
            }

            override fun onStageAccessRequestsUpdated(participants: List<RtkRemoteParticipant>) {
                super.onStageAccessRequestsUpdated(participants)
            }

            override fun onNewStageAccessRequest(participant: RtkRemoteParticipant) {
                super.onNewStageAccessRequest(participant)
                // A stage request toast, limited only by the in-room check inside
                // `emitNotification`.
                emitNotification("${participant.name} has requested to join stage")
            }

            override fun onStageAccessRequestAccepted() {
                super.onStageAccessRequestAccepted()
            }

            override fun onStageAccessRequestRejected() {
                super.onStageAccessRequestRejected()
            }

            override fun onStageStatusUpdated(oldStatus: StageStatus, newStatus: StageStatus) {
                super.onStageStatusUpdated(oldStatus, newStatus)

                // Being on, off or waiting for the stage clears the self-stage flag, and in a
                // livestream it forces the `Livestream` screen if another one is showing.
                // ACCEPTED_TO_JOIN_STAGE sets the flag only in a livestream; for other meeting
                // types it returns and leaves the flag unchanged.
                when (newStatus) {
                    StageStatus.OFF_STAGE, StageStatus.REQUESTED_TO_JOIN_STAGE, StageStatus.ON_STAGE -> {
                        selfStageLiveData.value = false
                        if (meeting.meta.meetingType == RtkMeetingType.LIVESTREAM &&
                            stateLiveData.value != RtkMeetingState.Livestream) {
                            stateLiveData.value = RtkMeetingState.Livestream
                        }
                    }
                    StageStatus.ACCEPTED_TO_JOIN_STAGE -> {
                        if (meeting.meta.meetingType == RtkMeetingType.LIVESTREAM) {
                            selfStageLiveData.value = true
                        } else {
                            return
                        }
                    }
                }
            }

            override fun onPeerStageStatusUpdated(
                participant: RtkRemoteParticipant,
                status: StageStatus,
                newStatus: StageStatus
            ) {
                super.onPeerStageStatusUpdated(participant, status, newStatus)
            }
        }
        // The reference is stored before the listener is attached, so `removeListeners` can always
        // find it.
        stageEventListener = stageListener
        meeting.addStageEventListener(stageListener)

        // Init runs only from the initial `None` state, so calling `start` again after the meeting
        // has moved on only reattaches listeners. The success and failure lambdas are empty;
        // results arrive through `meetingEventListener`. When `meetingInfo` is null, no init call
        // is made.
        if (stateLiveData.value == RtkMeetingState.None) {
            uiKit.meetingInfo?.let {
                uiKit.meeting.init(it, {}, {})
            } ?: run {
                uiKit.meetingInfo?.let {
                    uiKit.meeting.init(it, {}, {})
                }
            }
        }
    }
}
