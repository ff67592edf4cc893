/*
 * Builds the bottom control bar for stage-based meetings and keeps its mic, camera and
 * stage-toggle buttons in step with the meeting's stage state. activate stores the client and
 * registers a stage listener. It then decides each button's activation and visibility from the
 * companion predicates. Later stage status changes arrive through the listener and are routed to
 * updateStateOnStageStatusChanged, which re-applies the same predicates. deactivate, also run when
 * the view leaves the window, drops the listener. The buttons are wired only to the views this
 * layout inflates, so the layout must contain every id looked up here.
 */
package com.mireto.realtimekit.ui.view.controlbars

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Space

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkCameraToggleButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkLeaveButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkMicToggleButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkMoreToggleButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.webinarstagetogglebutton.RtkWebinarStageToggleButton

/**
 * For all Webinar meetings with a stage-like feature. This widget displays different set of buttons
 * for webinar viewer or host etc. In webinars, mic and camera toggle buttons are shown only while the
 * local user is on stage; in other meetings they follow the user's media publish permissions.
 */
class RtkWebinarControlBarView : RtkControlBarView {

    constructor (context: Context) : this(context, null)

    /**
     * Inflates the layout into this view before any lookup, because findViewById only searches
     * children that are already attached. Each lateinit field must be bound here, or the first
     * show or hide call throws UninitializedPropertyAccessException.
     */
    constructor (context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflate(context, R.layout.view_rtk_webinar_controlbar, this)

        micToggleButton = findViewById(R.id.rtkmictoggle_rtk_webinar_controlbar)
        cameraToggleButton = findViewById(R.id.rtkcameratoggle_rtk_webinar_controlbar)
        _moreToggleButton = findViewById(R.id.rtkmoretoggle_rtk_webinar_controlbar)
        leaveButton = findViewById(R.id.rtkleavebutton_rtk_webinar_controlbar)
        webinarStageToggleButton = findViewById(R.id.rtkwebinarstagetoggle_rtk_webinar_controlbar)
        micToggleRightSpace = findViewById(R.id.space_mictoggle_right_webinar_controlbar)
        cameraToggleRightSpace = findViewById(R.id.space_cameratoggle_right_webinar_controlbar)
        moreToggleRightSpace = findViewById(R.id.space_moretoggle_right_webinar_controlbar)
        webinarStageToggleRightSpace = findViewById(R.id.space_webinarstagetoggle_right_webinar_controlbar)
    }

    /**
     * Performs the same inflate-and-bind sequence as the two-argument constructor, with a style
     * attribute passed to the superclass.
     */
    constructor (context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        inflate(context, R.layout.view_rtk_webinar_controlbar, this)

        micToggleButton = findViewById(R.id.rtkmictoggle_rtk_webinar_controlbar)
        cameraToggleButton = findViewById(R.id.rtkcameratoggle_rtk_webinar_controlbar)
        _moreToggleButton = findViewById(R.id.rtkmoretoggle_rtk_webinar_controlbar)
        leaveButton = findViewById(R.id.rtkleavebutton_rtk_webinar_controlbar)
        webinarStageToggleButton = findViewById(R.id.rtkwebinarstagetoggle_rtk_webinar_controlbar)
        micToggleRightSpace = findViewById(R.id.space_mictoggle_right_webinar_controlbar)
        cameraToggleRightSpace = findViewById(R.id.space_cameratoggle_right_webinar_controlbar)
        moreToggleRightSpace = findViewById(R.id.space_moretoggle_right_webinar_controlbar)
        webinarStageToggleRightSpace = findViewById(R.id.space_webinarstagetoggle_right_webinar_controlbar)
    }

    /**
     * Holds the client whose stage events this bar follows. It is null before activate, and the
     * stage listener ignores events while it is null.
     */
    private var meeting: RealtimeKitClient? = null

    private lateinit var micToggleButton: RtkMicToggleButton
    private lateinit var cameraToggleButton: RtkCameraToggleButton
    /**
     * Kept nullable and exposed read-only through moreToggleButton. Nothing in this class shows,
     * hides or activates it.
     */
    private var _moreToggleButton: RtkMoreToggleButton? = null
    private lateinit var leaveButton: RtkLeaveButton
    private lateinit var webinarStageToggleButton: RtkWebinarStageToggleButton

    val moreToggleButton: RtkMoreToggleButton?
        get() = _moreToggleButton

    /**
     * Each spacer after a button is hidden together with that button, so a removed button leaves
     * no empty gap in the row.
     */
    private lateinit var micToggleRightSpace: Space
    private lateinit var cameraToggleRightSpace: Space
    private lateinit var moreToggleRightSpace: Space
    private lateinit var webinarStageToggleRightSpace: Space

    /**
     * Forwards only the new status, paired with the stored client, so every stage transition is
     * handled by updateStateOnStageStatusChanged.
     */
    private val stageEventListener = object : RtkStageEventListener {
        override fun onStageStatusUpdated(
            oldStageStatus: StageStatus,
            newStageStatus: StageStatus
        ) {
            super.onStageStatusUpdated(oldStageStatus, newStageStatus)
            meeting?.run {
                updateStateOnStageStatusChanged(newStageStatus, this)
            }
        }
    }

    private fun hideMicToggleButton() {
        micToggleButton.visibility = View.GONE
        micToggleRightSpace.visibility = View.GONE
    }

    private fun showMicToggleButton() {
        micToggleButton.visibility = View.VISIBLE
        micToggleRightSpace.visibility = View.VISIBLE
    }

    private fun hideCameraToggleButton() {
        cameraToggleButton.visibility = View.GONE
        cameraToggleRightSpace.visibility = View.GONE
    }

    private fun showCameraToggleButton() {
        cameraToggleButton.visibility = View.VISIBLE
        cameraToggleRightSpace.visibility = View.VISIBLE
    }

    private fun hideStageToggleButton() {
        webinarStageToggleButton.visibility = View.GONE
        webinarStageToggleRightSpace.visibility = View.GONE
    }

    private fun showStageToggleButton() {
        webinarStageToggleButton.visibility = View.VISIBLE
        webinarStageToggleRightSpace.visibility = View.VISIBLE
    }

    /**
     * Activation comes before showing so the button is bound to the meeting by the time it becomes
     * visible. The deactivate variants below unbind it and then hide it.
     */
    private fun activateAndShowMicToggleButton(meeting: RealtimeKitClient) {
        micToggleButton.activate(meeting)
        showMicToggleButton()
    }

    private fun deactivateAndHideMicToggleButton() {
        micToggleButton.deactivate()
        hideMicToggleButton()
    }

    private fun activateAndShowCameraToggleButton(meeting: RealtimeKitClient) {
        cameraToggleButton.activate(meeting)
        showCameraToggleButton()
    }

    private fun deactivateAndHideCameraToggleButton() {
        cameraToggleButton.deactivate()
        hideCameraToggleButton()
    }

    private fun activateAndShowStageToggleButton(meeting: RealtimeKitClient) {
        webinarStageToggleButton.activate(meeting)
        showStageToggleButton()
    }

    private fun deactivateAndHideStageToggleButton() {
        webinarStageToggleButton.deactivate()
        hideStageToggleButton()
    }

    /**
     * Handles a stage transition. Leaving the stage always removes mic and camera. The stage
     * toggle is removed only if the user can neither join nor request to join, so a viewer who may
     * request again keeps the button.
     */
    private fun updateStateOnStageStatusChanged(
        stageStatus: StageStatus,
        meeting: RealtimeKitClient
    ) {
        when (stageStatus) {
            StageStatus.OFF_STAGE -> {
                deactivateAndHideMicToggleButton()
                deactivateAndHideCameraToggleButton()
                if (!shouldShowStageToggleButton(meeting)) {
                    deactivateAndHideStageToggleButton()
                }
            }
            // Pending states leave every button as it was until the status settles on ON_STAGE or
            // OFF_STAGE.
            StageStatus.REQUESTED_TO_JOIN_STAGE,
            StageStatus.ACCEPTED_TO_JOIN_STAGE -> {
            }
            StageStatus.ON_STAGE -> {
                decideMicToggleActivationAndVisibility(meeting)
                decideCameraToggleActivationAndVisibility(meeting)
                // The stage toggle is activated only when it is not already visible, so an already
                // shown toggle is not activated a second time.
                if (webinarStageToggleButton.visibility != View.VISIBLE) {
                    activateAndShowStageToggleButton(meeting)
                }
            }
        }
    }

    private fun removeMeetingListeners(meeting: RealtimeKitClient) {
        meeting.removeStageEventListener(stageEventListener)
    }

    /**
     * Turns shouldShowCameraToggleButton into one of the two combined actions. The mic and stage
     * variants below follow the same pattern.
     */
    private fun decideCameraToggleActivationAndVisibility(meeting: RealtimeKitClient) {
        if (shouldShowCameraToggleButton(meeting)) {
            activateAndShowCameraToggleButton(meeting)
        } else {
            deactivateAndHideCameraToggleButton()
        }
    }

    private fun decideMicToggleActivationAndVisibility(meeting: RealtimeKitClient) {
        if (shouldShowMicToggleButton(meeting)) {
            activateAndShowMicToggleButton(meeting)
        } else {
            deactivateAndHideMicToggleButton()
        }
    }

    private fun decideStageToggleActivationAndVisibility(meeting: RealtimeKitClient) {
        if (shouldShowStageToggleButton(meeting)) {
            activateAndShowStageToggleButton(meeting)
        } else {
            deactivateAndHideStageToggleButton()
        }
    }

    fun activate(meeting: RealtimeKitClient) {
        // Removes the listener before adding it, so calling activate again with the same meeting
        // leaves only one registration. Any earlier meeting stops delivering stage events here.
        this.meeting?.let { removeMeetingListeners(it) }
        removeMeetingListeners(meeting)

        this.meeting = meeting
        meeting?.addStageEventListener(stageEventListener)

        // The initial visibility is computed from the current state, because the listener only
        // reports later changes.
        decideMicToggleActivationAndVisibility(meeting)
        decideCameraToggleActivationAndVisibility(meeting)
        decideStageToggleActivationAndVisibility(meeting)
        leaveButton.activate(meeting)
    }

    /**
     * Does nothing when no meeting is held. It removes the stage listener, while the buttons keep
     * whatever activation and visibility they already had.
     */
    fun deactivate() {
        meeting?.run {
            removeMeetingListeners(this)
            meeting = null
        }
    }

    /**
     * Deactivating on detach stops stage callbacks from reaching a view that is no longer on
     * screen.
     */
    override fun onDetachedFromWindow() {
        deactivate()
        super.onDetachedFromWindow()
    }

    /**
     * Delegates to the stage toggle so it can re-read its state without re-running the visibility
     * decisions here.
     */
    fun refreshStageToggleButton() {
        webinarStageToggleButton.refresh()
    }

    companion object {
        /**
         * In a webinar the mic follows stage presence only. In any other meeting type it follows
         * the audio publish permission. For example, a non-webinar user with canPublishAudio true
         * and canPublishVideo false gets a mic button but no camera button.
         */
        private fun shouldShowMicToggleButton(meeting: RealtimeKitClient): Boolean {
            return when (meeting.meta.meetingType) {
                RtkMeetingType.WEBINAR -> {
                    meeting.stage.stageStatus == StageStatus.ON_STAGE
                }
                else -> {
                    meeting.localUser.permissions.media.canPublishAudio
                }
            }
        }

        /**
         * Mirrors the mic rule, using the video publish permission outside webinars.
         */
        private fun shouldShowCameraToggleButton(meeting: RealtimeKitClient): Boolean {
            return when (meeting.meta.meetingType) {
                RtkMeetingType.WEBINAR -> {
                    meeting.stage.stageStatus == StageStatus.ON_STAGE
                }
                else -> {
                    meeting.localUser.permissions.media.canPublishVideo
                }
            }
        }

        /**
         * The stage toggle exists only in webinars. There it appears if the user may join
         * directly, may request to join, or is already on stage, so they can leave. For example,
         * an off-stage webinar viewer allowed only to request gets the toggle while mic and camera
         * stay hidden.
         */
        private fun shouldShowStageToggleButton(meeting: RealtimeKitClient): Boolean {
            return if (meeting.meta.meetingType != RtkMeetingType.WEBINAR) {
                false
            } else {
                meeting.localUser.canJoinStage() ||
                    meeting.localUser.canRequestToJoinStage() ||
                    meeting.stage.stageStatus == StageStatus.ON_STAGE
            }
        }
    }
}
