/*
 * Inflates a livestream control bar made of mic, camera, more, leave, livestream-toggle and
 * join-stage buttons, each followed by a `Space`. It shows or hides these by the local user's
 * permissions, stage status and meeting type. `activate` stores the meeting and registers a stage
 * listener. That listener re-runs `updateState`, which in the accepted and on-stage branch calls
 * `activate` again. Once a meeting is set, attaching to a window adds the listener again and
 * detaching removes it.
 */
package com.mireto.realtimekit.ui.view.controlbars

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Space
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.media.MediaPermission
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible
import com.mireto.realtimekit.ui.view.RtkJoinLivestreamButton
import com.mireto.realtimekit.ui.view.RtkLivestreamToggleButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkCameraToggleButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkLeaveButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkMicToggleButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkMoreToggleButton

class RtkLivestreamControlBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): RtkControlBarView(context, attrs, defStyleAttr) {

    /**
     * The meeting is set only by `activate`. Until then, reading it throws, which is why the
     * attach and detach callbacks check `isInitialized` first.
     */
    private lateinit var meeting: RealtimeKitClient

    /**
     * A single instance is kept so that exactly this object can be removed later. The old and new
     * status arguments are ignored because `updateState` reads the current status itself.
     */
    private val selfStageEventListener = object : RtkStageEventListener {
        override fun onStageStatusUpdated(oldStatus: StageStatus, newStatus: StageStatus) {
            super.onStageStatusUpdated(oldStatus, newStatus)
            updateState()
        }
    }

    private lateinit var micToggleButton: RtkMicToggleButton
    private lateinit var cameraToggleButton: RtkCameraToggleButton
    /**
     * This is the only button held as nullable. It is exposed through `moreToggleButton` and
     * activated with a safe call.
     */
    private var _moreToggleButton: RtkMoreToggleButton? = null
    private lateinit var leaveButton: RtkLeaveButton
    private lateinit var livestreamToggleButton: RtkLivestreamToggleButton
    private lateinit var joinStageButton: RtkJoinLivestreamButton

    private lateinit var micToggleRightSpace: Space
    private lateinit var cameraToggleRightSpace: Space
    private lateinit var moreToggleRightSpace: Space
    private lateinit var livestreamToggleRightSpace: Space
    private lateinit var joinStageRightSpace: Space

    init {
        // The layout is inflated into `this`, so the lookups below search this bar's own children.
        inflate(context, R.layout.view_rtk_livestream_controlbar, this)

        micToggleButton = findViewById(R.id.rtkmictoggle_rtk_livestream_controlbar)
        cameraToggleButton = findViewById(R.id.rtkcameratoggle_rtk_livestream_controlbar)
        _moreToggleButton = findViewById(R.id.rtkmoretoggle_rtk_livestream_controlbar)
        leaveButton = findViewById(R.id.rtkleavebutton_rtk_livestream_controlbar)
        livestreamToggleButton = findViewById(R.id.rtklivestreamtoggle_rtk_livestream_controlbar)
        joinStageButton = findViewById(R.id.rtkjoinstage_rtk_livestream_controlbar)

        // Each `Space` sits beside its button and is hidden along with it.
        micToggleRightSpace = findViewById(R.id.space_mictoggle_right_livestream_controlbar)
        cameraToggleRightSpace = findViewById(R.id.space_cameratoggle_right_livestream_controlbar)
        moreToggleRightSpace = findViewById(R.id.space_moretoggle_right_livestream_controlbar)
        livestreamToggleRightSpace = findViewById(R.id.space_livestreamtoggle_right_livestream_controlbar)
        joinStageRightSpace = findViewById(R.id.space_joinstage_right_livestream_controlbar)
    }

    private fun updateState() {
        // The current status is read from the meeting, not passed in. OFF_STAGE and
        // REQUESTED_TO_JOIN_STAGE hide the media and livestream controls and leave the join-stage
        // button's visibility unchanged. ACCEPTED_TO_JOIN_STAGE and ON_STAGE show all of them,
        // including join-stage, and then activate each one, or hide it again, by activate's
        // permission, stage and group-call rules.
        when (meeting.stage.stageStatus) {
            StageStatus.OFF_STAGE,
            StageStatus.REQUESTED_TO_JOIN_STAGE -> {
                // `joinStageRightSpace` is also left unchanged in this branch.
                micToggleRightSpace.gone()
                micToggleButton.gone()
                cameraToggleRightSpace.gone()
                cameraToggleButton.gone()
                livestreamToggleRightSpace.gone()
                livestreamToggleButton.gone()
            }

            StageStatus.ACCEPTED_TO_JOIN_STAGE,
            StageStatus.ON_STAGE -> {
                micToggleRightSpace.visible()
                micToggleButton.visible()
                cameraToggleRightSpace.visible()
                cameraToggleButton.visible()
                livestreamToggleRightSpace.visible()
                livestreamToggleButton.visible()
                joinStageButton.visible()
                joinStageRightSpace.visible()
                // `activate` can hide controls that were just shown. For example, at `ON_STAGE`
                // without `canPublishAudio`, the mic is made visible above and then gone again in
                // `activate`.
                activate(meeting)
            }
        }
    }

    /**
     * Re-registers the stage listener and then decides each control's visibility independently.
     * The visible branches never show a button's `Space`, so spaces hidden earlier become visible
     * again only through `updateState`.
     */
    fun activate(meeting: RealtimeKitClient) {
        // An earlier meeting stops delivering stage events here.
        if (this::meeting.isInitialized) {
            this.meeting.removeStageEventListener(selfStageEventListener)
        }
        this.meeting = meeting
        meeting.addStageEventListener(selfStageEventListener)

        // The mic requires both the audio permission and `ON_STAGE`. With permission at
        // `ACCEPTED_TO_JOIN_STAGE`, the mic stays hidden.
        if (meeting.localUser.permissions.media.canPublishAudio &&
            meeting.stage.stageStatus == StageStatus.ON_STAGE) {
            micToggleButton.visible()
            micToggleButton.activate(meeting)
        } else {
            micToggleRightSpace.gone()
            micToggleButton.gone()
        }

        // The camera follows the same rule with the video permission. Both conditions must hold.
        if (meeting.localUser.permissions.media.canPublishVideo &&
            meeting.stage.stageStatus == StageStatus.ON_STAGE) {
            cameraToggleButton.visible()
            cameraToggleButton.activate(meeting)
        } else {
            cameraToggleRightSpace.gone()
            cameraToggleButton.gone()
        }

        // The more button is activated whenever it exists, regardless of permissions or stage.
        _moreToggleButton?.activate(meeting)

        // The leave button is activated unconditionally.
        leaveButton.activate(meeting)

        // Only `canLivestream` decides this control; the stage status plays no part.
        if (meeting.localUser.permissions.livestream.canLivestream) {
            livestreamToggleButton.visible()
            livestreamToggleButton.activate(meeting)
        } else {
            livestreamToggleRightSpace.gone()
            livestreamToggleButton.gone()
        }

        // Join-stage is hidden when neither video nor audio is `CAN_REQUEST`, or in a group call.
        // For example, video `CAN_REQUEST` outside a group call shows it.
        if ((meeting.localUser.permissions.media.video.permission != MediaPermission.CAN_REQUEST
                    && meeting.localUser.permissions.media.audioPermission != MediaPermission.CAN_REQUEST)
            || meeting.meta.meetingType == RtkMeetingType.GROUP_CALL) {
            joinStageButton.gone()
            joinStageRightSpace.gone()
        } else {
            joinStageButton.visible()
            joinStageButton.activate(meeting)
        }
    }

    /**
     * This adds the listener only once a meeting has been set, so attaching before `activate`
     * registers nothing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (::meeting.isInitialized) meeting.addStageEventListener(selfStageEventListener)
    }

    /**
     * The listener is removed before `super` runs.
     */
    override fun onDetachedFromWindow() {
        if (::meeting.isInitialized) meeting.removeStageEventListener(selfStageEventListener)
        super.onDetachedFromWindow()
    }

    /**
     * This fires for each child removed from this bar. It requires `activate` to have been called,
     * since `meeting` is read here without a check.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        meeting.removeStageEventListener(selfStageEventListener)
    }

    /**
     * Read-only access to the optional more button.
     */
    val moreToggleButton: RtkMoreToggleButton?
        get() = _moreToggleButton
}
