/*
 * Shows the meeting's participants in a bottom sheet as one flat list of UiParticipantPlank rows,
 * grouped into sections such as waiting, join-stage requests, on stage and in call. On each change
 * refreshList reads the current state from the shared meeting, filters names by searchText and
 * submits a new list to RtkParticipantsAdapter. The adapter's callbacks write back into the
 * meeting (grant or deny stage access, reject waiting-room requests) or update searchText and
 * rebuild the list. Listeners are added in onViewCreated and removed in onDestroyView, using the
 * same meeting-type choice, so events only rebuild the list while the view and adapter exist.
 */
package com.mireto.realtimekit.ui.screens.participant

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.RtkParticipant
import com.mireto.realtimekit.media.AudioDevice
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.info.SelfPermissions
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.participants.RtkParticipantsEventListener
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R as RtkR
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.waitingroom.WaitListStatus
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Because the listener objects below are property initializers, they are created when the fragment
 * is constructed, so they already exist when onViewCreated registers them even though they are
 * declared after it.
 */
class RtkParticipantsFragment : BottomSheetDialogFragment() {

    private lateinit var rlParticipantContainer: ConstraintLayout
    private lateinit var rvParticipant: RecyclerView
    private lateinit var rtkParticipantsAdapter: RtkParticipantsAdapter
    private lateinit var dismiss: ImageView
    /**
     * Current filter for every section of the list; the adapter's search callback sets it and then
     * calls refreshList, which matches it case-insensitively as a substring of each name.
     */
    private var searchText : String = ""

    /**
     * Resolved on first access, which happens in onViewCreated, so the UI builder must already
     * hold a meeting by the time the view is created.
     */
    private val meeting: RealtimeKitClient by lazy {
        RealtimeKitUIBuilder.getRealtimeKitUI().getMeeting()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet can only be found once the dialog is showing, so expansion is set in the show
        // listener rather than right after the dialog is created.
        dialog.setOnShowListener { d ->
            val bottomSheetDialog = d as BottomSheetDialog
            // If the Material sheet container is not in the dialog, the sheet keeps its default
            // behaviour and nothing else changes.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                ?: return@setOnShowListener

            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With skipCollapsed, a downward drag hides the sheet rather than leaving it at peek
            // height, so the list is either fully open or dismissed.
            behavior.skipCollapsed = true
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before the dialog is built in onCreateDialog, so it is set here,
        // ahead of super.onCreate.
        setStyle(STYLE_NORMAL, RtkR.style.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(RtkR.layout.fragment_participant_list, container, false)
    }

    override fun onDestroyView() {
        // Listeners are removed before the view goes away so that later meeting events cannot call
        // refreshList on a detached adapter.
        meeting.removeParticipantsEventListener(participantsEventListener)
        meeting.removeSelfEventListener(selfEventListener)
        // Uses the same meeting-type branch as onViewCreated, so the stage listener removed here
        // is the same one that was added there.
        if(meeting.meta.meetingType == RtkMeetingType.LIVESTREAM){
            meeting.removeStageEventListener(livestreamStageEventListener)
        }else if(meeting.meta.meetingType == RtkMeetingType.WEBINAR){
            meeting.removeStageEventListener(webinarStageEventListener)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rlParticipantContainer = view.findViewById(RtkR.id.rlParticipantContainer)

        rlParticipantContainer.background = GradientDrawable().apply {

            setColor(tokens.colors.background.shade900)

            // GradientDrawable takes x and y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left, so the four token radii round only the top corners and
            // the four zeros keep the bottom edge square against the screen.
            cornerRadii = floatArrayOf(tokens.borderRadius.getRadius(
                RtkBorderRadiusToken.BorderRadiusSize.TWO,
                requireContext().resources.displayMetrics.density
            ), tokens.borderRadius.getRadius(
                RtkBorderRadiusToken.BorderRadiusSize.TWO,
                requireContext().resources.displayMetrics.density
            ), tokens.borderRadius.getRadius(
                RtkBorderRadiusToken.BorderRadiusSize.TWO,
                requireContext().resources.displayMetrics.density
            ), tokens.borderRadius.getRadius(
                RtkBorderRadiusToken.BorderRadiusSize.TWO,
                requireContext().resources.displayMetrics.density
            ), 0f, 0f, 0f, 0f)

        }

        dismiss = view.findViewById(RtkR.id.header_button_close)
        dismiss.setOnClickListener {
            dismiss()
        }

        rvParticipant = view.findViewById(RtkR.id.rvParticipantView)

        rtkParticipantsAdapter = RtkParticipantsAdapter(
            onHostControlsClicked = { meetingParticipant ->
                val participant = (meetingParticipant as? RtkRemoteParticipant) ?: meetingParticipant as RtkSelfParticipant
                ParticipantHostControlsBottomSheet(participant).show(childFragmentManager, "RtkParticipantsFragment")
            },
            onSearchTextChanged = { query ->
                searchText = query
                refreshList()
            },
            onLivestreamRequestAcceptClicked = { meetingParticipant ->
                meeting.stage.grantAccess(listOf(meetingParticipant.userId))
            },
            onLivestreamRequestRejectClicked = { meetingParticipant ->
                meeting.stage.denyAccess(listOf(meetingParticipant.userId))
            },
            onStageAccessRequestAcceptClicked = { meetingParticipant ->
                onStageAccessRequestAcceptClicked(meetingParticipant)
            },
            onStageAccessRequestRejectClicked = { meetingParticipant ->
                onStageAccessRequestRejectClicked(meetingParticipant)
            },
            onDenyAllWaitingRoomClicked = {
                meeting.participants.rejectAllWaitingRoomRequests()
            },
            onDenyAllStageAccessRequestsClicked = {
                meeting.stage.denyAccess(meeting.stage.accessRequests.map { it.userId })
            }
        )

        rvParticipant.adapter = rtkParticipantsAdapter
        rvParticipant.layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<TextView>(RtkR.id.header_text_view_title).text = "Participants"

        // The first build happens before the listeners are added, so the sheet opens with the
        // current state rather than waiting for an event.
        refreshList()
        meeting.addParticipantsEventListener(participantsEventListener)
        meeting.addSelfEventListener(selfEventListener)
        if(meeting.meta.meetingType == RtkMeetingType.LIVESTREAM){
            meeting.addStageEventListener(livestreamStageEventListener)
        }else if(meeting.meta.meetingType == RtkMeetingType.WEBINAR){
            meeting.addStageEventListener(webinarStageEventListener)
        }
    }

    /**
     * In this listener only onUpdate rebuilds the list. The other overrides just call the default
     * implementation.
     */
    private val participantsEventListener = object : RtkParticipantsEventListener{
        override fun onActiveParticipantsChanged(participants: List<RtkRemoteParticipant>) {
            super.onActiveParticipantsChanged(participants)
        }

        override fun onActiveSpeakerChanged(participant: RtkRemoteParticipant?) {
            super.onActiveSpeakerChanged(participant)
        }

        override fun onAllParticipantsUpdated(participants: List<RtkParticipant>) {
            super.onAllParticipantsUpdated(participants)
        }

        override fun onAudioUpdate(rtkRemoteParticipant: RtkRemoteParticipant, enabled: Boolean) {
            super.onAudioUpdate(rtkRemoteParticipant, enabled)
        }

        override fun onNewBroadcastMessage(type: String, payload: Map<String, Any?>) {
            super.onNewBroadcastMessage(type, payload)
        }

        override fun onParticipantJoin(rtkRemoteParticipant: RtkRemoteParticipant) {
            super.onParticipantJoin(rtkRemoteParticipant)
        }

        override fun onParticipantLeave(rtkRemoteParticipant: RtkRemoteParticipant) {
            super.onParticipantLeave(rtkRemoteParticipant)
        }

        override fun onParticipantPinned(participant: RtkRemoteParticipant) {
            super.onParticipantPinned(participant)
        }

        override fun onParticipantUnpinned(participant: RtkRemoteParticipant) {
            super.onParticipantUnpinned(participant)
        }

        override fun onScreenShareUpdate(rtkRemoteParticipant: RtkRemoteParticipant, enabled: Boolean) {
            super.onScreenShareUpdate(rtkRemoteParticipant, enabled)
        }

        // Every participant change that reaches onUpdate causes a full rebuild of all sections.
        override fun onUpdate(participants: RtkParticipants) {
            super.onUpdate(participants)
            refreshList()
        }

        override fun onVideoUpdate(rtkRemoteParticipant: RtkRemoteParticipant, enabled: Boolean) {
            super.onVideoUpdate(rtkRemoteParticipant, enabled)
        }

    }
    /**
     * Only pin and unpin of the local user trigger a rebuild here, because the local user's row
     * shows its pinned state.
     */
    private val selfEventListener = object : RtkSelfEventListener{
        override fun onAudioDeviceChanged(device: AudioDevice) {
            super.onAudioDeviceChanged(device)
        }

        override fun onAudioDevicesUpdated(devices: List<AudioDevice>) {
            super.onAudioDevicesUpdated(devices)
        }

        override fun onAudioUpdate(isEnabled: Boolean) {
            super.onAudioUpdate(isEnabled)
        }

        override fun onMeetingRoomJoinedWithoutCameraPermission() {
            super.onMeetingRoomJoinedWithoutCameraPermission()
        }

        override fun onMeetingRoomJoinedWithoutMicPermission() {
            super.onMeetingRoomJoinedWithoutMicPermission()
        }

        override fun onPermissionsUpdated(permissions: SelfPermissions) {
            super.onPermissionsUpdated(permissions)
        }

        override fun onPinned() {
            super.onPinned()
            refreshList()
        }

        override fun onRemovedFromMeeting() {
            super.onRemovedFromMeeting()
        }

        override fun onScreenShareStartFailed(error: String) {
            super.onScreenShareStartFailed(error)
        }

        override fun onScreenShareUpdate(isEnabled: Boolean) {
            super.onScreenShareUpdate(isEnabled)
        }

        override fun onUnpinned() {
            super.onUnpinned()
            refreshList()
        }

        override fun onUpdate(participant: RtkSelfParticipant) {
            super.onUpdate(participant)
        }

        override fun onVideoDeviceChanged(device: VideoDevice) {
            super.onVideoDeviceChanged(device)
        }

        override fun onVideoUpdate(isEnabled: Boolean) {
            super.onVideoUpdate(isEnabled)
        }

        override fun onWaitListStatusUpdate(status: WaitListStatus) {
            super.onWaitListStatusUpdate(status)
        }

    }

    /**
     * The livestream list shows only the access-request section, so it is rebuilt only when the
     * set of requests changes.
     */
    private val livestreamStageEventListener = object : RtkStageEventListener {
        override fun onNewStageAccessRequest(rtkRemoteParticipant: RtkRemoteParticipant) {
            super.onNewStageAccessRequest(rtkRemoteParticipant)
        }

        override fun onPeerStageStatusUpdated(rtkRemoteParticipant: RtkRemoteParticipant, oldStatus: StageStatus, newStatus: StageStatus) {
            super.onPeerStageStatusUpdated(rtkRemoteParticipant, oldStatus, newStatus)
        }

        override fun onRemovedFromStage() {
            super.onRemovedFromStage()
        }

        override fun onStageAccessRequestAccepted() {
            super.onStageAccessRequestAccepted()
        }

        override fun onStageAccessRequestRejected() {
            super.onStageAccessRequestRejected()
        }

        override fun onStageAccessRequestsUpdated(accessRequests: List<RtkRemoteParticipant>) {
            super.onStageAccessRequestsUpdated(accessRequests)
            refreshList()
        }

        override fun onStageStatusUpdated(oldStatus: StageStatus, newStatus: StageStatus) {
            super.onStageStatusUpdated(oldStatus, newStatus)
        }
    }

    /**
     * Webinar rows depend on stage state (on stage versus viewers, plus pending requests), so
     * every stage event except onNewStageAccessRequest rebuilds the list.
     */
    private val webinarStageEventListener = object : RtkStageEventListener {
        override fun onNewStageAccessRequest(rtkRemoteParticipant: RtkRemoteParticipant) {
            super.onNewStageAccessRequest(rtkRemoteParticipant)
        }

        override fun onPeerStageStatusUpdated(rtkRemoteParticipant: RtkRemoteParticipant, oldStatus: StageStatus, newStatus: StageStatus) {
            super.onPeerStageStatusUpdated(rtkRemoteParticipant, oldStatus, newStatus)
            refreshList()
        }

        override fun onRemovedFromStage() {
            super.onRemovedFromStage()
            refreshList()
        }

        override fun onStageAccessRequestAccepted() {
            super.onStageAccessRequestAccepted()
            refreshList()
        }

        override fun onStageAccessRequestRejected() {
            super.onStageAccessRequestRejected()
            refreshList()
        }

        override fun onStageAccessRequestsUpdated(accessRequests: List<RtkRemoteParticipant>) {
            super.onStageAccessRequestsUpdated(accessRequests)
            refreshList()
        }

        override fun onStageStatusUpdated(oldStatus: StageStatus, newStatus: StageStatus) {
            super.onStageStatusUpdated(oldStatus, newStatus)
            refreshList()
        }
    }

    /**
     * Builds the list from scratch each time in a fixed order: waiting or request rows first, then
     * participant sections that depend on the meeting type. For example, in a group call with
     * three waitlisted names that all match the query, it adds a label "Waiting (3)", three
     * WaitListed rows with only the third marked last, and then AcceptAll and DenyAll if the local
     * host can accept requests.
     */
    private fun refreshList() {
        val participantPlanks = mutableListOf<UiParticipantPlank>()
        // Both filtered lists are computed up front because the later when block also checks them
        // to decide whether to add the "In Call" label.
        val waitListedParticipants = meeting.participants.waitlisted.filter { it.name.contains(searchText, ignoreCase = true) }
        val accessRequestsParticipants = meeting.stage.accessRequests.filter { it.name.contains(searchText, ignoreCase = true) }
        // Waiting-room rows are used for group calls, webinars and audio rooms, while livestreams
        // list stage access requests in the same Waiting section.
        if(meeting.meta.meetingType == RtkMeetingType.GROUP_CALL || meeting.meta.meetingType == RtkMeetingType.WEBINAR || meeting.meta.meetingType == RtkMeetingType.AUDIO_ROOM){
            if(waitListedParticipants.isNotEmpty()) {
                participantPlanks.add(UiParticipantPlank.Label("Waiting (${waitListedParticipants.size})"))
                // The boolean in each row is true only for the final index, for example index 2
                // when there are 3 entries, so the adapter can tell which row ends the section.
                waitListedParticipants.forEachIndexed { i, it ->
                    participantPlanks.add(UiParticipantPlank.WaitListed(
                        UiParticipantWaitlisted(
                            it.id,
                            it.name,
                            it.picture,
                            it,
                            i == waitListedParticipants.size - 1
                        )
                    ))
                }
                // Bulk buttons appear only for more than one entry and only when the local user
                // has the host permission to accept requests; with a single entry, that row's own
                // buttons are enough.
                if(waitListedParticipants.size > 1 && meeting.localUser.permissions.host.canAcceptRequests) {
                    participantPlanks.add(UiParticipantPlank.AcceptAll)
                    participantPlanks.add(UiParticipantPlank.DenyAll)
                }
            }
        }else if(meeting.meta.meetingType == RtkMeetingType.LIVESTREAM){
            if(accessRequestsParticipants.isNotEmpty()) {
                participantPlanks.add(UiParticipantPlank.Label("Waiting (${accessRequestsParticipants.size})"))
                accessRequestsParticipants.forEachIndexed { i, it ->
                    participantPlanks.add(UiParticipantPlank.WaitListedLivestream(
                        UiParticipantWaitlistedLivestream(
                            it.id,
                            it.name,
                            "",
                            it,
                            i == accessRequestsParticipants.size - 1
                        )
                    ))
                }
                // Livestream bulk actions pair the generic AcceptAll row with
                // DenyAllStageAccessRequests, which the adapter wires to the
                // deny-all-stage-requests callback.
                if(accessRequestsParticipants.size > 1 && meeting.localUser.permissions.host.canAcceptRequests) {
                    participantPlanks.add(UiParticipantPlank.AcceptAll)
                    participantPlanks.add(UiParticipantPlank.DenyAllStageAccessRequests)
                }
            }
        }
        // LIVESTREAM has no branch here and falls into else, so a livestream list contains only
        // the access-request rows built above.
        when(meeting.meta.meetingType){
            RtkMeetingType.GROUP_CALL, RtkMeetingType.AUDIO_ROOM -> {
                var joinedParticipants: List<RtkMeetingParticipant> = meeting.participants.joined.filter { it.name.contains(searchText, ignoreCase = true) }
                // The local user is added to the front of the list only if their own name matches
                // the query, so a search can hide them like anyone else.
                if(meeting.localUser.name.contains(searchText, ignoreCase = true)){
                    joinedParticipants = listOf(meeting.localUser) + joinedParticipants
                }
                // The "In Call" label is only needed to separate this section from a waiting or
                // request section above it. With nothing pending, the joined rows stand alone.
                if(waitListedParticipants.isNotEmpty() || accessRequestsParticipants.isNotEmpty()){
                    participantPlanks.add(UiParticipantPlank.Label("In Call (${joinedParticipants.size})"))
                }
                // The search box appears above more than 5 rows, for example 6 including the local
                // user, and stays while a query is active so it can be cleared even when few names
                // match.
                if(joinedParticipants.size > 5 || searchText.isNotEmpty()){
                    participantPlanks.add(UiParticipantPlank.SearchBox)
                }
                joinedParticipants.forEachIndexed { i: Int, it: RtkMeetingParticipant ->
                    participantPlanks.add(
                        UiParticipantPlank.Joined(
                            UiParticipantJoined(
                                it.id,
                                it.name,
                                it.picture,
                                it.audioEnabled,
                                it.videoEnabled,
                                it.isPinned,
                                it,
                                i == joinedParticipants.size - 1
                            )
                        )
                    )
                }
            }
            RtkMeetingType.WEBINAR -> {
                // Remote participants on stage are taken from participants.joined by stageStatus,
                // while off-stage remote participants come from stage.viewers further down.
                val onStageParticipants = meeting.participants.joined.filter { it.stageStatus == StageStatus.ON_STAGE && it.name.contains(searchText, ignoreCase = true) }
                val isLocalUserOnStage = meeting.localUser.stageStatus == StageStatus.ON_STAGE
                // The local user appears in exactly one webinar section: first in the on-stage
                // list when on stage and matching the query, otherwise in viewers.
                val onStageList = if(isLocalUserOnStage && meeting.localUser.name.contains(searchText, ignoreCase = true)) listOf(meeting.localUser) + onStageParticipants else onStageParticipants
                // This request section follows the waitlisted section added earlier, so a webinar
                // can show both waiting-room and join-stage requests.
                if(accessRequestsParticipants.isNotEmpty()) {
                    participantPlanks.add(UiParticipantPlank.Label("Join stage requests (${accessRequestsParticipants.size})"))
                    accessRequestsParticipants.forEachIndexed { i, it ->
                        participantPlanks.add(UiParticipantPlank.StageAccessRequest(
                            UiParticipantStageAccessRequest(
                                it.id,
                                it.name,
                                "",
                                it,
                                i == accessRequestsParticipants.size - 1
                            )
                        ))
                    }
                    // Webinar bulk actions use the stage-specific accept-all row rather than the
                    // generic AcceptAll used for waiting rooms and livestreams.
                    if (accessRequestsParticipants.size > 1 && meeting.localUser.permissions.host.canAcceptRequests) {
                        participantPlanks.add(UiParticipantPlank.AcceptAllStageAccessRequests)
                        participantPlanks.add(UiParticipantPlank.DenyAllStageAccessRequests)
                    }
                }
                // Unlike the "In Call" label in group calls, this label is always added, so "On
                // stage (0)" appears when no one is on stage or matches the query.
                participantPlanks.add(UiParticipantPlank.Label("On stage (${onStageList.size})"))
                onStageList.forEachIndexed { i: Int, it: RtkMeetingParticipant ->
                    participantPlanks.add(
                        UiParticipantPlank.OnStage(
                            UiParticipantJoined(
                                it.id,
                                it.name,
                                it.picture,
                                it.audioEnabled,
                                it.videoEnabled,
                                it.isPinned,
                                it,
                                i == onStageList.size - 1
                            )
                        )
                    )
                }
                // Declared as var with the wider RtkMeetingParticipant type so the local self
                // participant can be added to the front next to remote viewers.
                var viewers: List<RtkMeetingParticipant> = meeting.stage.viewers.filter { it.name.contains(searchText, ignoreCase = true) }
                if(!isLocalUserOnStage && meeting.localUser.name.contains(searchText, ignoreCase = true)){
                    viewers = listOf(meeting.localUser) + viewers
                }
                participantPlanks.add(UiParticipantPlank.Label("In Call (${viewers.size})"))
                // Same search-box rule as the group-call branch, applied to the viewer count: more
                // than 5 viewers or an active query.
                if(viewers.size > 5 || searchText.isNotEmpty()){
                    participantPlanks.add(UiParticipantPlank.SearchBox)
                }
                viewers.forEachIndexed { i: Int, it: RtkMeetingParticipant ->
                    participantPlanks.add(
                        UiParticipantPlank.Viewer(
                            UiParticipantViewer(
                                it.id,
                                it.name,
                                it.picture,
                                it,
                                i == viewers.size - 1
                            )
                        )
                    )
                }
            }
            else -> {
            }
        }
        // The whole list is replaced on each call, so every rebuild reflects the latest meeting
        // state and the current searchText.
        rtkParticipantsAdapter.submitList(participantPlanks)
    }

    /**
     * Denies stage access for this one participant by passing a single-element list to the same
     * call that the deny-all action uses.
     */
    private fun onStageAccessRequestRejectClicked(
        meetingParticipant: RtkRemoteParticipant
    ) {
        meeting.stage.denyAccess(listOf(meetingParticipant.userId))
    }

    /**
     * Grants stage access to one participant by user id; the livestream accept callback above
     * makes the same grantAccess call.
     */
    private fun onStageAccessRequestAcceptClicked(
        meetingParticipant: RtkRemoteParticipant
    ) {
        meeting.stage.grantAccess(listOf(meetingParticipant.userId))
    }
}
