/*
 * Drives a control bar button through the local user's stage lifecycle. activate binds a meeting,
 * registers a stage listener and reads the current status. Each status is then mapped to a
 * RtkStageToggleButtonState by getButtonStateFromStageStatus and drawn by updateState, which also
 * records currentState. A click reads currentState, switches to a transitional state and calls the
 * matching stage action, and a returned error restores the earlier state. deactivate, also run on
 * detach, drops the listener, the click handler and the meeting.
 */
package com.mireto.realtimekit.ui.view.controlbarbuttons.webinarstagetogglebutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageError
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkControlBarButton

/**
 * Control bar button that joins, leaves or requests the stage of a webinar, depending on the local
 * stage status and on whether the local user can join or only request to join.
 */
class RtkWebinarStageToggleButton : RtkControlBarButton {
    /**
     * Null while inactive; stage events and clicks do nothing then.
     */
    private var meeting: RealtimeKitClient? = null
    /**
     * Last state passed to updateState. Clicks choose their action from it, so it must match what
     * the button shows.
     */
    private var currentState: RtkStageToggleButtonState = RtkStageToggleButtonState.NotAllowedToJoin

    private val stageEventListener =
        object : RtkStageEventListener {
            override fun onStageStatusUpdated(oldStatus: StageStatus, newStatus: StageStatus) {
                super.onStageStatusUpdated(oldStatus, newStatus)
                meeting?.let {
                    updateState(getButtonStateFromStageStatus(it, newStatus))
                }
            }
        }

    private val onClickListener = StageToggleOnClickListener()

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    override val defaultIconResId: Int
        get() = R.drawable.ic_join_stage_24

    /**
     * Detaching drops the meeting and the listener, so a button added back to a window needs
     * activate again.
     */
    override fun onDetachedFromWindow() {
        deactivate()
        super.onDetachedFromWindow()
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // The button handles the stage actions itself, so other listeners are ignored.
        if (listener is StageToggleOnClickListener || listener == null) {
            super.setOnClickListener(listener)
        }
    }

    private fun removeMeetingListeners(meeting: RealtimeKitClient) {
        meeting.removeStageEventListener(stageEventListener)
    }

    fun activate(meeting: RealtimeKitClient) {
        // Removing first keeps a single registration when activate is called again.
        this.meeting?.let { removeMeetingListeners(it) }
        removeMeetingListeners(meeting)
        this.meeting = meeting
        meeting.addStageEventListener(stageEventListener)
        setOnClickListener(onClickListener)
        // Draws the current status at once instead of waiting for the next stage event.
        refresh()
    }

    fun deactivate() {
        super.setOnClickListener(null)
        meeting?.let { meeting ->
            removeMeetingListeners(meeting)
            this.meeting = null
        }
    }

    /**
     * Re-reads the stage status of the meeting, e.g. after a join confirmation was cancelled.
     */
    fun refresh() {
        val meeting = meeting ?: return
        updateState(getButtonStateFromStageStatus(meeting, meeting.stage.stageStatus))
    }

    private fun getButtonStateFromStageStatus(
        meeting: RealtimeKitClient,
        stageStatus: StageStatus,
    ): RtkStageToggleButtonState =
        when (stageStatus) {
            StageStatus.ON_STAGE -> RtkStageToggleButtonState.OnStage
            StageStatus.REQUESTED_TO_JOIN_STAGE -> RtkStageToggleButtonState.RequestedToJoin
            // An accepted request offers the same Join Stage action as a user who may join
            // directly.
            StageStatus.ACCEPTED_TO_JOIN_STAGE -> RtkStageToggleButtonState.AllowedToJoin
            // Off stage, direct join wins over requesting, so a user allowed both sees Join Stage.
            // With neither right the button shows Join Stage, disabled.
            StageStatus.OFF_STAGE -> when {
                meeting.localUser.canJoinStage() -> RtkStageToggleButtonState.AllowedToJoin
                meeting.localUser.canRequestToJoinStage() -> RtkStageToggleButtonState.CanRequestToJoin
                else -> RtkStageToggleButtonState.NotAllowedToJoin
            }
        }

    private fun updateState(state: RtkStageToggleButtonState) {
        when (state) {
            RtkStageToggleButtonState.OnStage -> showState(true, R.drawable.ic_leave_stage_24, "Leave Stage")
            RtkStageToggleButtonState.NotAllowedToJoin -> showState(false, R.drawable.ic_join_stage_24, "Join Stage")
            RtkStageToggleButtonState.CanRequestToJoin -> showState(true, R.drawable.ic_join_stage_24, "Request to join")
            RtkStageToggleButtonState.RequestedToJoin -> showState(true, R.drawable.ic_join_stage_24, "Cancel request")
            RtkStageToggleButtonState.AllowedToJoin -> showState(true, R.drawable.ic_join_stage_24, "Join Stage")
            // The transitional states only show progress until the next stage status arrives.
            RtkStageToggleButtonState.RequestingToJoin,
            RtkStageToggleButtonState.JoiningStage,
            RtkStageToggleButtonState.LeavingStage,
            RtkStageToggleButtonState.CancellingRequest -> setProcessingState(true)
        }
        // Transitional states are stored too, so a second click while an action runs falls into
        // the else branch of onClick and is ignored.
        currentState = state
    }

    private fun showState(enabled: Boolean, @DrawableRes iconResId: Int, label: String) {
        // Clears any progress shown by a transitional state before the settled one is drawn.
        setProcessingState(false)
        isEnabled = enabled
        setIconDrawable(ContextCompat.getDrawable(context, iconResId))
        labelTextView.text = label
    }

    inner class StageToggleOnClickListener : OnClickListener {
        override fun onClick(v: View?) {
            val meeting = meeting ?: return
            val previousState = currentState
            // For example, from CanRequestToJoin a click shows RequestingToJoin and calls
            // requestAccess. On a null result the button waits for onStageStatusUpdated with
            // REQUESTED_TO_JOIN_STAGE to show Cancel request; on an error CanRequestToJoin is
            // drawn again.
            val error: StageError? = when (previousState) {
                RtkStageToggleButtonState.OnStage -> {
                    updateState(RtkStageToggleButtonState.LeavingStage)
                    meeting.stage.leave()
                }

                RtkStageToggleButtonState.CanRequestToJoin -> {
                    updateState(RtkStageToggleButtonState.RequestingToJoin)
                    meeting.stage.requestAccess()
                }

                RtkStageToggleButtonState.RequestedToJoin -> {
                    updateState(RtkStageToggleButtonState.CancellingRequest)
                    meeting.stage.cancelRequestAccess()
                }

                RtkStageToggleButtonState.AllowedToJoin -> {
                    updateState(RtkStageToggleButtonState.JoiningStage)
                    meeting.stage.join()
                }

                // Not allowed, or an action is already in progress.
                else -> return
            }
            // A rejected call leaves the stage status unchanged, so the previous state is shown again.
            if (error != null) {
                updateState(previousState)
            }
        }
    }
}
