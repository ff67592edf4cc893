/*
 * Shows a bottom sheet of meeting actions and opens further sheets from it. onViewCreated reads
 * the local user's permissions and the meeting type once. From them it decides which rows are
 * visible and wires their clicks, then registers listeners on the shared meeting client, which
 * onDestroyView removes. The refresh methods read the UI singleton's unread flags, the recording
 * state and the screen-share count. They run at setup and again from the listeners, so the rows
 * follow live meeting events while the sheet is open. Child sheets are shown through
 * childFragmentManager, and several reset an unread flag and redraw their dot when they are
 * destroyed.
 */
package com.mireto.realtimekit.ui.screens.meetingoptions

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleEventObserver
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.RtkParticipant
import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.RtkChatEventListener
import com.mireto.realtimekit.media.AudioDevice
import com.mireto.realtimekit.media.MediaPermission
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.info.SelfPermissions
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.participants.RtkParticipantsEventListener
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.polls.Poll
import com.mireto.realtimekit.polls.RtkPollsEventListener
import com.mireto.realtimekit.recording.RecordingState
import com.mireto.realtimekit.recording.RtkRecordingEventListener
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.screens.breakoutrooms.RtkBreakoutRoomsBottomSheet
import com.mireto.realtimekit.ui.screens.chat.RtkChatBottomSheet
import com.mireto.realtimekit.ui.screens.participant.RtkParticipantsFragment
import com.mireto.realtimekit.ui.screens.plugins.RtkPluginsBottomSheet
import com.mireto.realtimekit.ui.screens.polls.RtkPollsBottomSheet
import com.mireto.realtimekit.ui.screens.settings.RtkSettingsBottomsheet
import com.mireto.realtimekit.ui.screens.transcripts.RtkTranscriptsBottomSheet
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.Utils.showToast
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible
import com.mireto.realtimekit.waitingroom.WaitListStatus
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RtkMeetingOptionBottomSheet : BottomSheetDialogFragment() {
    /**
     * Row views are bound in onViewCreated. No listener or refresh method may touch these lateinit
     * fields before then, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var viewMuteAll: View
    private lateinit var viewScreenShare: View
    private lateinit var viewChat: View
    private lateinit var viewNewChat: View
    private lateinit var viewParticipants: View
    private lateinit var viewNewParticipant: View
    private lateinit var viewSettings: View
    private lateinit var viewPlugins: View
    private lateinit var viewRecording: View
    private lateinit var viewNewPoll: View
    private lateinit var viewTranscripts: View

    /**
     * These labels and icons change with the recording and screen-share state.
     * ivScreenShareLimitReached is a badge shown only when the share limit is reached and the user
     * is not sharing.
     */
    private lateinit var tvRecording: TextView
    private lateinit var tvScreenShare: TextView
    private lateinit var ivScreenShare: ImageView
    private lateinit var ivScreenShareLimitReached: ImageView

    /**
     * The client is resolved on first access, which happens in onViewCreated. Every later use in
     * this fragment refers to that same instance.
     */
    private val meeting by lazy<RealtimeKitClient> { RealtimeKitUIBuilder.getRealtimeKitUI().meeting }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so it is in place when the dialog is later built
        // from it.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.meeting_option, container, false)
    }

    /**
     * Every listener added in onViewCreated is removed here, after the view is torn down.
     * Callbacks that write to the row views then stop arriving.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        meeting.removeChatEventListener(chatEventListener)
        meeting.removeSelfEventListener(selfEventListener)
        meeting.removePollsEventListener(pollsEventListener)
        meeting.removeStageEventListener(stageEventListener)
        meeting.removeParticipantsEventListener(participantsEventListener)
        meeting.removeRecordingEventListener(recordingEventListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rlMeetingOptions = view.findViewById<View>(R.id.rlMeetingOptions)
        // The sheet background is built in code and filled with the darkest background shade from
        // the design tokens.
        val containerBackground =
            GradientDrawable().apply {
                setColor(tokens.colors.background.shade900)
                // The radius token is scaled by screen density, so the value is in pixels as the
                // drawable's corner radii expect.
                val cornerRadius =
                    tokens.borderRadius.getRadius(
                        RtkBorderRadiusToken.BorderRadiusSize.TWO,
                        requireContext().resources.displayMetrics.density,
                    )
                // GradientDrawable reads eight values as x/y radius pairs for top-left, top-right,
                // bottom-right and bottom-left. Here only the two top corners are rounded and the
                // bottom corners stay square.
                cornerRadii =
                    floatArrayOf(
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        0f,
                        0f,
                        0f,
                        0f,
                    )
            }
        rlMeetingOptions.background = containerBackground

        viewParticipants = view.findViewById(R.id.rlParticipant)
        viewNewParticipant = view.findViewById(R.id.newParticipant)
        // Opening the participants list hides its dot at once. When that fragment is destroyed,
        // the waitlist flag on the UI singleton is reset and the dot is redrawn from the flag
        // right after the reset.
        viewParticipants.setOnClickListener {
            viewNewParticipant.gone()
            RtkParticipantsFragment().apply {
                lifecycle.addObserver(
                    LifecycleEventObserver { _, event ->
                        if (event.name == "ON_DESTROY") {
                            RealtimeKitUIBuilder.getRealtimeKitUI().resetParticipantsDot()
                            refreshParticipantsDot()
                        }
                    },
                )
            }.show(childFragmentManager, RtkMeetingOptionBottomSheet::class.simpleName)
        }
        // Only livestreams gate this row on the host's accept-requests permission. For every other
        // meeting type the row keeps the visibility the layout gives it.
        when (meeting.meta.meetingType) {
            RtkMeetingType.LIVESTREAM -> {
                if (meeting.localUser.permissions.host.canAcceptRequests) {
                    viewParticipants.visible()
                } else {
                    viewParticipants.gone()
                }
            }

            else -> {}
        }

        val rlPoll = view.findViewById<RelativeLayout>(R.id.rlPoll)
        viewNewPoll = view.findViewById(R.id.newPoll)
        // The poll row is hidden only when the user can neither create nor view polls. Either
        // permission alone shows the row and attaches its click handler.
        if (!meeting.localUser.permissions.polls.canCreate && !meeting.localUser.permissions.polls.canView) {
            rlPoll.gone()
        } else {
            rlPoll.visible()
            rlPoll.setOnClickListener {
                viewNewPoll.gone()
                // When the poll sheet is destroyed, the new-poll flag is reset and the dot is
                // redrawn from it. Polls seen inside the sheet therefore no longer mark the row
                // afterwards.
                RtkPollsBottomSheet().apply {
                    lifecycle.addObserver(
                        LifecycleEventObserver { _, event ->
                            if (event.name == "ON_DESTROY") {
                                RealtimeKitUIBuilder.getRealtimeKitUI().resetNewPolls()
                                refreshPollsDot()
                            }
                        },
                    )
                }.show(childFragmentManager, RtkPollsBottomSheet::class.simpleName)
            }
        }

        viewSettings = view.findViewById(R.id.rlSettings)
        viewSettings.setOnClickListener {
            RtkSettingsBottomsheet().show(childFragmentManager, RtkMeetingOptionBottomSheet::class.simpleName)
        }

        val rlBreakoutRooms = view.findViewById<View>(R.id.rlBreakoutRooms)
        // Either switch permission counts, but it only shows the row while connected meetings are
        // active.
        val canSwitchConnectedMeetings =
            meeting.localUser.permissions.connectedMeetings.canSwitchConnectedMeetings ||
                meeting.localUser.permissions.connectedMeetings.canSwitchToParentMeeting
        val canAlterConnectedMeetings = meeting.localUser.permissions.connectedMeetings.canAlterConnectedMeetings
        // Example: a user who can only switch sees no breakout row while connected meetings are
        // inactive. A user who can alter connected meetings always sees it.
        if ((canSwitchConnectedMeetings && meeting.connectedMeetings.isActive) || canAlterConnectedMeetings) {
            rlBreakoutRooms.visible()
            rlBreakoutRooms.setOnClickListener {
                // The sheet is looked up by its tag first, so repeated taps open at most one
                // breakout sheet at a time.
                if (childFragmentManager.findFragmentByTag(RtkBreakoutRoomsBottomSheet::class.java.simpleName) == null) {
                    RtkBreakoutRoomsBottomSheet().show(
                        childFragmentManager,
                        RtkBreakoutRoomsBottomSheet::class.java.simpleName,
                    )
                }
            }
        } else {
            rlBreakoutRooms.gone()
        }

        viewPlugins = view.findViewById(R.id.rlPlugins)
        // The plugins row and its click handler depend only on the launch permission.
        if (meeting.localUser.permissions.plugins.canLaunch) {
            viewPlugins.visible()
            viewPlugins.setOnClickListener {
                RtkPluginsBottomSheet().show(childFragmentManager, RtkMeetingOptionBottomSheet::class.simpleName)
            }
        } else {
            viewPlugins.gone()
        }

        viewRecording = view.findViewById(R.id.rlRecording)
        tvRecording = view.findViewById(R.id.tvRecording)
        // The recording listener is registered only for users who can trigger recording. Its
        // callback redraws this row, which only they see.
        if (meeting.localUser.permissions.host.canTriggerRecording) {
            viewRecording.visible()
            refreshRecordingState()
            meeting.addRecordingEventListener(recordingEventListener)
        } else {
            viewRecording.gone()
        }

        viewChat = view.findViewById(R.id.rlChat)
        viewNewChat = view.findViewById(R.id.newChat)

        // The unread-chat flag is reset on opening and again when the chat sheet is destroyed.
        // Messages that arrived while the sheet was open then don't leave the dot shown once it
        // closes.
        viewChat.setOnClickListener {
            RealtimeKitUIBuilder.getRealtimeKitUI().resetNewChat()
            RtkChatBottomSheet().apply {
                lifecycle.addObserver(
                    LifecycleEventObserver { _, event ->
                        if (event.name == "ON_DESTROY") {
                            RealtimeKitUIBuilder.getRealtimeKitUI().resetNewChat()
                            refreshChatDot()
                        }
                    },
                )
            }.show(childFragmentManager, RtkMeetingOptionBottomSheet::class.simpleName)
        }
        viewTranscripts = view.findViewById(R.id.rlTranscripts)
        // The transcripts row shows only when transcription is enabled for the user.
        if (meeting.localUser.permissions.miscellaneous.transcriptionEnabled) {
            viewTranscripts.visible()
            viewTranscripts.setOnClickListener {
                RtkTranscriptsBottomSheet().show(
                    childFragmentManager,
                    RtkMeetingOptionBottomSheet::class.simpleName,
                )
            }
        } else {
            viewTranscripts.gone()
        }
        viewMuteAll = view.findViewById(R.id.rlMuteAll)
        if (meeting.localUser.permissions.host.canMuteAudio) {
            viewMuteAll.visible()
            // Mute-all asks the participants API to disable every participant's audio. It then
            // closes this sheet at once, since the call takes no result callback.
            viewMuteAll.setOnClickListener {
                meeting.participants.disableAllAudio()
                dismiss()
            }
        } else {
            viewMuteAll.gone()
        }
        viewScreenShare = view.findViewById(R.id.rlScreenShare)
        tvScreenShare = view.findViewById(R.id.ssLabel)
        ivScreenShare = view.findViewById(R.id.ivScreenShare)
        ivScreenShareLimitReached = view.findViewById(R.id.ivScreenShareLimitReached)
        // This call must follow the four screen-share bindings above, because it reads and writes
        // those views.
        refreshScreenShareButton()

        // Listeners are added only after every view is bound, because their callbacks write to the
        // lateinit fields. The dots are then drawn once from the current flags, so the sheet opens
        // in the right state.
        meeting.addChatEventListener(chatEventListener)
        meeting.addSelfEventListener(selfEventListener)
        meeting.addPollsEventListener(pollsEventListener)
        meeting.addStageEventListener(stageEventListener)
        meeting.addParticipantsEventListener(participantsEventListener)
        refreshChatDot()
        refreshPollsDot()
        refreshParticipantsDot()
    }

    /**
     * This is callable from anywhere in the module. It only mirrors the UI singleton's unread-chat
     * flag into the dot and never changes the flag.
     */
    internal fun refreshChatDot() {
        if (RealtimeKitUIBuilder.getRealtimeKitUI().isUnreadChatAvailable()) {
            viewNewChat.visible()
        } else {
            viewNewChat.gone()
        }
    }

    /**
     * The dot mirrors whether the UI singleton reports a new waitlist participant. It is called at
     * setup and after the participants list closes.
     */
    internal fun refreshParticipantsDot() {
        if (RealtimeKitUIBuilder.getRealtimeKitUI().isNewWaitlistParticipantAvailable()) {
            viewNewParticipant.visible()
        } else {
            viewNewParticipant.gone()
        }
    }

    /**
     * The dot mirrors the UI singleton's new-poll flag. The listener below can also show the dot
     * directly on a new poll.
     */
    internal fun refreshPollsDot() {
        if (RealtimeKitUIBuilder.getRealtimeKitUI().isNewPollAvailable()) {
            viewNewPoll.visible()
        } else {
            viewNewPoll.gone()
        }
    }

    /**
     * This rebuilds the label and click action from the current recording state. Each call
     * replaces the row's previous click listener, so only the action that fits the latest state
     * can fire.
     */
    private fun refreshRecordingState() {
        when (meeting.recording.getRecordingState()) {
            RecordingState.IDLE -> {
                tvRecording.text = "Start recording"
                viewRecording.setOnClickListener {
                    // A non-null callback argument is treated as failure. The toast is shown only
                    // while the fragment is still added, because requireView throws once there is
                    // no view.
                    meeting.recording.start { m ->
                        if (!isAdded) {
                            return@start
                        } else if (m != null) {
                            context?.let {
                                it.showToast(
                                    requireView(),
                                    "Failed to start recording, Please try again later",
                                )
                            }
                        }
                    }
                }
            }

            RecordingState.RECORDING -> {
                tvRecording.text = "Stop recording"

                viewRecording.setOnClickListener {
                    // Stopping mirrors starting: failures only show a toast, and the label changes
                    // later through the recording listener, not here.
                    meeting.recording.stop { m ->
                        if (!isAdded) {
                            return@stop
                        } else if (m != null) {
                            context?.let {
                                it.showToast(
                                    requireView(),
                                    "Failed to stop recording, Please try again later",
                                )
                            }
                        }
                    }
                }
            }

            // While recording is starting, the row gets an empty listener. Taps do nothing until
            // the state changes and this method runs again.
            RecordingState.STARTING -> {
                tvRecording.text = "Starting"
                viewRecording.setOnClickListener {}
            }

            // A paused recording is labelled the same as one that is stopping, and taps are
            // ignored in both states.
            RecordingState.PAUSED, RecordingState.STOPPING -> {
                tvRecording.text = "Stopping"
                viewRecording.setOnClickListener {}
            }
        }
    }

    /**
     * This decides the button's visibility and wires its click. It runs again on every stage
     * change, so the click listener set here is replaced each time the button is shown.
     */
    private fun refreshScreenShareButton() {
        if (shouldShowScreenShareButton()) {
            viewScreenShare.setOnClickListener {
                // A tap stops an active share. Otherwise it starts a share only while the number
                // of current screen shares is below the limit.
                if (meeting.localUser.screenShareEnabled) {
                    meeting.localUser.disableScreenShare {}
                } else {
                    // With no user config the limit falls back to 1. If one participant is already
                    // sharing, 1 < 1 fails and the user gets the limit toast instead of a new
                    // share.
                    val maxScreenShares = meeting.localUser.permissions.userConfig?.maxScreenShareCount ?: 1
                    if (meeting.participants.screenShares.size < maxScreenShares) {
                        meeting.localUser.enableScreenShare {}
                        // The sheet is dismissed only after starting a share, not after stopping
                        // one.
                        dismiss()
                    } else {
                        Toast.makeText(requireContext(), "Limit reached", Toast.LENGTH_LONG).show()
                    }
                }
            }
            refreshScreenShareState()
            viewScreenShare.visible()
        } else {
            viewScreenShare.gone()
        }
    }

    /**
     * This redraws only the label, icon, dimming and badge; it never changes visibility or the
     * click handler. That is why the share listeners call it rather than refreshScreenShareButton.
     */
    private fun refreshScreenShareState() {
        if (meeting.localUser.screenShareEnabled) {
            tvScreenShare.text = "Stop Screenshare"
            ivScreenShare.setImageResource(R.drawable.stop_screenshare)
        } else {
            val maxScreenShares = meeting.localUser.permissions.userConfig?.maxScreenShareCount ?: 1
            val screenSharers = meeting.participants.screenShares.size
            // Example: with a limit of 2 and 2 sharers, the row is dimmed to 0.4 alpha and the
            // badge shows in the warning colour. With 1 sharer the row is at full alpha and the
            // badge is hidden.
            if (screenSharers < maxScreenShares) {
                viewScreenShare.alpha = 1f
                ivScreenShareLimitReached.gone()
            } else {
                viewScreenShare.alpha = 0.4f
                ivScreenShareLimitReached.imageTintList =
                    ColorStateList.valueOf(RealtimeKitUIBuilder.getRealtimeKitUI().designTokens.colors.status.warning)
                ivScreenShareLimitReached.visible()
            }
            tvScreenShare.text = "Start Screenshare"
            ivScreenShare.setImageResource(R.drawable.screenshare)
        }
    }

    /**
     * In a group call the screenshare media permission decides. In a webinar only being on stage
     * decides, and the media permission is not read. Every other meeting type hides the button.
     */
    private fun shouldShowScreenShareButton(): Boolean {
        val canShare = meeting.localUser.permissions.media.screenshare == MediaPermission.ALLOWED
        return when (meeting.meta.meetingType) {
            RtkMeetingType.GROUP_CALL -> canShare
            RtkMeetingType.WEBINAR -> {
                meeting.localUser.stageStatus == StageStatus.ON_STAGE
            }

            else -> false
        }
    }

    /**
     * Any batch of chat updates shows the chat dot directly, without reading the UI singleton's
     * unread flag. The other chat callbacks only call the interface defaults.
     */
    private val chatEventListener =
        object : RtkChatEventListener {
            override fun onChatUpdates(messages: List<ChatMessage>) {
                super.onChatUpdates(messages)
                viewNewChat.visible()
            }

            override fun onNewChatMessage(message: ChatMessage) {
                super.onNewChatMessage(message)
            }

            override fun onMessageRateLimitReset() {
                super.onMessageRateLimitReset()
            }

            override fun onMessageEdited(message: ChatMessage) {
                super.onMessageEdited(message)
            }

            override fun onMessageDeleted(id: String) {
                super.onMessageDeleted(id)
            }
        }

    /**
     * A new poll shows the poll dot; updates to existing polls leave it unchanged.
     */
    private val pollsEventListener =
        object : RtkPollsEventListener {
            override fun onNewPoll(poll: Poll) {
                super.onNewPoll(poll)
                viewNewPoll.visible()
            }

            override fun onPollUpdate(poll: Poll) {
                super.onPollUpdate(poll)
            }

            override fun onPollUpdates(polls: List<Poll>) {
                super.onPollUpdates(polls)
            }
        }

    /**
     * Of the local user's events, only a screen-share change affects this sheet. It redraws the
     * share label and icon, and every other override just calls the interface default.
     */
    private val selfEventListener =
        object : RtkSelfEventListener {
            override fun onWaitListStatusUpdate(waitListStatus: WaitListStatus) {
                super.onWaitListStatusUpdate(waitListStatus)
            }

            override fun onUnpinned() {
                super.onUnpinned()
            }

            override fun onPinned() {
                super.onPinned()
            }

            override fun onVideoUpdate(videoEnabled: Boolean) {
                super.onVideoUpdate(videoEnabled)
            }

            override fun onVideoDeviceChanged(videoDevice: VideoDevice) {
                super.onVideoDeviceChanged(videoDevice)
            }

            override fun onUpdate(participant: RtkSelfParticipant) {
                super.onUpdate(participant)
            }

            override fun onScreenShareStartFailed(error: String) {
                super.onScreenShareStartFailed(error)
            }

            override fun onRemovedFromMeeting() {
                super.onRemovedFromMeeting()
            }

            override fun onPermissionsUpdated(permissions: SelfPermissions) {
                super.onPermissionsUpdated(permissions)
            }

            override fun onMeetingRoomJoinedWithoutMicPermission() {
                super.onMeetingRoomJoinedWithoutMicPermission()
            }

            override fun onAudioDeviceChanged(audioDevice: AudioDevice) {
                super.onAudioDeviceChanged(audioDevice)
            }

            override fun onAudioDevicesUpdated(audioDevices: List<AudioDevice>) {
                super.onAudioDevicesUpdated(audioDevices)
            }

            override fun onAudioUpdate(isEnabled: Boolean) {
                super.onAudioUpdate(isEnabled)
            }

            override fun onMeetingRoomJoinedWithoutCameraPermission() {
                super.onMeetingRoomJoinedWithoutCameraPermission()
            }

            override fun onScreenShareUpdate(isEnabled: Boolean) {
                super.onScreenShareUpdate(isEnabled)
                refreshScreenShareState()
            }
        }

    /**
     * When a remote participant starts or stops sharing, the share count changes. The label,
     * dimming and limit badge are then redrawn against the limit; the other callbacks do nothing
     * here.
     */
    private val participantsEventListener =
        object : RtkParticipantsEventListener {
            override fun onUpdate(participants: RtkParticipants) {
                super.onUpdate(participants)
            }

            override fun onActiveSpeakerChanged(participant: RtkRemoteParticipant?) {
                super.onActiveSpeakerChanged(participant)
            }

            override fun onParticipantUnpinned(participant: RtkRemoteParticipant) {
                super.onParticipantUnpinned(participant)
            }

            override fun onActiveParticipantsChanged(activeParticipants: List<RtkRemoteParticipant>) {
                super.onActiveParticipantsChanged(activeParticipants)
            }

            override fun onAudioUpdate(
                participant: RtkRemoteParticipant,
                isEnabled: Boolean,
            ) {
                super.onAudioUpdate(participant, isEnabled)
            }

            override fun onScreenShareUpdate(
                participant: RtkRemoteParticipant,
                isEnabled: Boolean,
            ) {
                super.onScreenShareUpdate(participant, isEnabled)
                refreshScreenShareState()
            }

            override fun onAllParticipantsUpdated(allParticipants: List<RtkParticipant>) {
                super.onAllParticipantsUpdated(allParticipants)
            }

            override fun onParticipantJoin(participant: RtkRemoteParticipant) {
                super.onParticipantJoin(participant)
            }

            override fun onParticipantLeave(participant: RtkRemoteParticipant) {
                super.onParticipantLeave(participant)
            }

            override fun onParticipantPinned(participant: RtkRemoteParticipant) {
                super.onParticipantPinned(participant)
            }

            override fun onNewBroadcastMessage(
                type: String,
                payload: Map<String, Any?>,
            ) {
                super.onNewBroadcastMessage(type, payload)
            }

            override fun onVideoUpdate(
                participant: RtkRemoteParticipant,
                isEnabled: Boolean,
            ) {
                super.onVideoUpdate(participant, isEnabled)
            }
        }

    /**
     * Only the local user's stage status matters here, because in a webinar it decides whether the
     * screen-share button appears at all.
     */
    private val stageEventListener =
        object : RtkStageEventListener {
            override fun onStageAccessRequestsUpdated(requests: List<RtkRemoteParticipant>) {
                super.onStageAccessRequestsUpdated(requests)
            }

            override fun onStageAccessRequestAccepted() {
                super.onStageAccessRequestAccepted()
            }

            override fun onNewStageAccessRequest(participant: RtkRemoteParticipant) {
                super.onNewStageAccessRequest(participant)
            }

            override fun onRemovedFromStage() {
                super.onRemovedFromStage()
            }

            override fun onStageAccessRequestRejected() {
                super.onStageAccessRequestRejected()
            }

            override fun onStageStatusUpdated(
                oldStatus: StageStatus,
                newStatus: StageStatus,
            ) {
                super.onStageStatusUpdated(oldStatus, newStatus)
                // Whether the button is shown, its click action, label and limit badge are
                // re-evaluated on a stage change.
                refreshScreenShareButton()
            }

            override fun onPeerStageStatusUpdated(
                peer: RtkRemoteParticipant,
                oldStatus: StageStatus,
                newStatus: StageStatus,
            ) {
                super.onPeerStageStatusUpdated(peer, oldStatus, newStatus)
            }
        }

    /**
     * This listener is added only when the user can trigger recording. Each state change rebuilds
     * the row's label and click action.
     */
    private val recordingEventListener =
        object : RtkRecordingEventListener {
            override fun onRecordingStateChanged(
                oldState: RecordingState,
                newState: RecordingState,
            ) {
                super.onRecordingStateChanged(oldState, newState)
                // The isAdded guard skips the redraw once the fragment is no longer attached to
                // its host.
                if (!isAdded) return
                refreshRecordingState()
            }
        }
}
