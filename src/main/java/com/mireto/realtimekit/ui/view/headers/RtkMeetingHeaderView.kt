/*
 * Meeting header that inflates a fixed layout: title, clock, participant count, recording and
 * livestream indicators, a grid paginator and a switch-camera button. activate stores the meeting,
 * registers three listeners and passes the meeting to the child views. Those listeners keep the
 * switch-camera button and the paginator visible or hidden according to self video, stage status
 * and participant updates. onDetachedFromWindow unregisters the listeners and drops the meeting,
 * so activate must be called again after reattaching.
 */
package com.mireto.realtimekit.ui.view.headers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.participants.RtkParticipantsEventListener
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.ViewUtils
import com.mireto.realtimekit.ui.view.RtkClockView
import com.mireto.realtimekit.ui.view.RtkGridPaginatorView
import com.mireto.realtimekit.ui.view.RtkLivestreamIndicator
import com.mireto.realtimekit.ui.view.RtkMeetingTitleView
import com.mireto.realtimekit.ui.view.RtkParticipantCountView
import com.mireto.realtimekit.ui.view.RtkRecordingIndicator
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible

class RtkMeetingHeaderView: RtkHeaderView {

    constructor(context: Context) : this(context, null)
    /**
     * The base constructor has already applied the token background before this body inflates the
     * layout, and the lateinit view fields below can only be used after these lookups.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.view_rtk_meeting_header, this)
        livestreamIndicator = findViewById(R.id.rtklivestreamindicator_rtk_header)
        meetingTitleView = findViewById(R.id.rtkmeetingtitletextview_rtk_header)
        meetingClockView = findViewById(R.id.rtkclockview_rtk_header)
        switchCameraImageView = findViewById(R.id.imageview_rtk_header_switch_camera)
        recordingIndicator = findViewById(R.id.rtkrecordingindicator_rtk_header)
        paginator = findViewById(R.id.rtkgridpaginatorview_rtk_header)
        participantCountView = findViewById(R.id.rtkparticipantcountview_rtk_header)
    }

    /**
     * Repeats the inflation and view lookups of the two-argument constructor, so any change to the
     * layout ids has to be made in both places.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.view_rtk_meeting_header, this)
        livestreamIndicator = findViewById(R.id.rtklivestreamindicator_rtk_header)
        meetingTitleView = findViewById(R.id.rtkmeetingtitletextview_rtk_header)
        meetingClockView = findViewById(R.id.rtkclockview_rtk_header)
        switchCameraImageView = findViewById(R.id.imageview_rtk_header_switch_camera)
        recordingIndicator = findViewById(R.id.rtkrecordingindicator_rtk_header)
        paginator = findViewById(R.id.rtkgridpaginatorview_rtk_header)
        participantCountView = findViewById(R.id.rtkparticipantcountview_rtk_header)
    }

    private var meeting: RealtimeKitClient? = null
    /**
     * Reads meeting through the field, so callbacks that arrive after detach, when the field is
     * null, do nothing.
     */
    private val selfEventListener = object : RtkSelfEventListener {
        override fun onVideoUpdate(isEnabled: Boolean) {
            super.onVideoUpdate(isEnabled)
            meeting?.refreshSwitchCameraVisibility()
        }
    }
    private val participantsEventListener = object : RtkParticipantsEventListener {
        // Participant updates can change the page count, so the paginator's visibility is
        // recomputed on each one.
        override fun onUpdate(participants: RtkParticipants) {
            super.onUpdate(participants)
            refreshMeetingMeta()
        }
    }
    private val selfStageStatusListener = object : RtkStageEventListener {
        // Stage changes matter because the switch-camera button is only shown while the local user
        // is on stage.
        override fun onStageStatusUpdated(oldStatus: StageStatus, newStatus: StageStatus) {
            super.onStageStatusUpdated(oldStatus, newStatus)
            meeting?.refreshSwitchCameraVisibility()
        }
    }

    private lateinit var livestreamIndicator: RtkLivestreamIndicator
    private lateinit var meetingTitleView: RtkMeetingTitleView
    private lateinit var meetingClockView: RtkClockView
    private lateinit var switchCameraImageView: ImageView
    private lateinit var recordingIndicator: RtkRecordingIndicator
    private lateinit var paginator: RtkGridPaginatorView
    private lateinit var participantCountView: RtkParticipantCountView

 
    private fun activateSwitchCameraButton(meeting: RealtimeKitClient) {
        switchCameraImageView.setOnClickListener {
            onSwitchCameraClicked()
        }
        // Sets the initial visibility, since the listeners only react to later changes.
        meeting.refreshSwitchCameraVisibility()
    }

    private fun onSwitchCameraClicked() {
        meeting?.let {
            val currentVideoDevice = it.localUser.getSelectedVideoDevice()
            // Picks the first device whose type differs from the selected one: with front selected
            // and devices [front, rear], rear is chosen. If every device has the selected type,
            // nothing changes. With nothing selected, the first device with a non-null type is
            // chosen.
            val otherVideoDevice = it.localUser.getVideoDevices().firstOrNull { videoDevice ->
                 videoDevice.type != currentVideoDevice?.type
            } ?: return@let
            it.localUser.setVideoDevice(otherVideoDevice)
        }
    }

    // The paginator is hidden for webinars and when there is a single page
    private fun refreshMeetingMeta() {
        // With no meeting, both comparisons are false and the paginator is shown; a group meeting
        // with three pages also shows it.
        if(meeting?.meta?.meetingType == RtkMeetingType.WEBINAR ||
            meeting?.participants?.pageCount == 1) {
            paginator.gone()
        } else {
            paginator.visible()
        }
    }

    /**
     * Declared as an extension so the listeners can call it on the meeting they hold; it reads
     * that client's local user.
     */
    private fun RealtimeKitClient.refreshSwitchCameraVisibility() {
        if(localUser.stageStatus == StageStatus.ON_STAGE && localUser.videoEnabled) {
            switchCameraImageView.visibility = View.VISIBLE
        }
        else if (switchCameraImageView.visibility == View.VISIBLE) {
            switchCameraImageView.visibility = View.GONE
        }
    }

    /**
     * Activating again with the same meeting removes its listeners before adding them back.
     */
    override fun activate(meeting: RealtimeKitClient) {
        // A header activated again with another meeting stops listening to the earlier one.
        this.meeting?.let { removeMeetingListeners(it) }
        this.meeting = meeting
        this.meeting?.addSelfEventListener(
            selfEventListener
        )
        this.meeting?.addParticipantsEventListener(
            participantsEventListener
        )
        this.meeting?.addStageEventListener(
            selfStageStatusListener
        )
        // The child views are bound after the listeners are added, and refreshMeetingMeta runs
        // last so the paginator reflects the new meeting straight away.
        activateSwitchCameraButton(meeting)
        meetingTitleView.activate(meeting)
        participantCountView.activate(meeting)
        recordingIndicator.activate(meeting)
        meetingClockView.activate(meeting)
        paginator.activate(meeting)
        livestreamIndicator.refresh(meeting)
        refreshMeetingMeta()
    }

    override fun applyDesignTokens(designTokens: RtkDesignTokens) {
        // super sets the token background, replacing any background from the layout.
        super.applyDesignTokens(designTokens)
        meetingTitleView.applyDesignTokens(designTokens)
        recordingIndicator.applyDesignTokens(designTokens)
        participantCountView.applyDesignTokens(designTokens)
        meetingClockView.applyDesignTokens(designTokens)
    }

    private fun removeMeetingListeners(meeting: RealtimeKitClient) {
        meeting.removeSelfEventListener(selfEventListener)
        meeting.removeParticipantsEventListener(participantsEventListener)
        meeting.removeStageEventListener(selfStageStatusListener)
    }

    override fun onDetachedFromWindow() {
        // Clearing the field and the click listener turns later callbacks and clicks into no-ops
        // until activate runs again.
        meeting?.let { removeMeetingListeners(it) }
        meeting = null
        switchCameraImageView.setOnClickListener(null)
        super.onDetachedFromWindow()
    }

}
