package com.mireto.realtimekit.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkControlBarButton

/**
 * Customisable button to join a stage via stage system.
 */
class RtkJoinLivestreamButton : RtkControlBarButton {

    /** Represent the meeting state and its state at API level. */
    private var meeting: RealtimeKitClient? = null

    /** Handles clicks according to the current stage status. */
    private val onClickListener = JoinStageButtonClickListener()

    /** Refreshes the label when the local stage status changes. */
    private val stageEventListener =
        object : RtkStageEventListener {
            override fun onStageStatusUpdated(
                oldStatus: StageStatus,
                newStatus: StageStatus,
            ) {
                super.onStageStatusUpdated(oldStatus, newStatus)
                updateState()
            }
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Registers [stageEventListener] with the meeting, attaches the click listener and styles the button.
     * This method must be called in order to perform actions defined in the class of this object.
     *
     * @param meeting Pass [RealtimeKitClient].
     */
    fun activate(meeting: RealtimeKitClient) {
        this.meeting?.removeStageEventListener(stageEventListener)
        this.meeting = meeting
        // Each call to activate registers the listener again with the meeting it is given.
        this.meeting!!.addStageEventListener(stageEventListener)
        setOnClickListener(onClickListener)
        iconImageView.imageTintList = ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
        // The updateState call below replaces this label for every stage status.
        labelTextView.text = "Join Livestream"
        setIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_joinstage))
        labelTextView.setTextColor(tokens.colors.text.onBackground.shade1000)

        updateState()
    }

    /** Update the text of button attributes. */
    private fun updateState() {
        // Stage updates that arrive before activate leave the label unchanged.
        if (meeting == null) {
            return
        }

        when (meeting!!.stage.stageStatus) {
            StageStatus.OFF_STAGE -> labelTextView.text = "Join Stage"
            StageStatus.REQUESTED_TO_JOIN_STAGE -> labelTextView.text = "Cancel request"
            // Accepted shows the same label as on stage, but clicking in that state does nothing.
            StageStatus.ACCEPTED_TO_JOIN_STAGE -> labelTextView.text = "Leave Stage"
            StageStatus.ON_STAGE -> labelTextView.text = "Leave Stage"
        }
    }

    /** @return Default message. */
    override val defaultLabelResId: Int get() = R.string.rtklivestreambutton_on_state_label

    /** @return Default drawable. */
    override val defaultIconResId: Int get() = R.drawable.ic_joinstage

    /** Registers the stage and click listeners again when the view is reattached after activate. */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        meeting?.let {
            it.removeStageEventListener(stageEventListener)
            it.addStageEventListener(stageEventListener)
            setOnClickListener(onClickListener)
            updateState()
        }
    }

    /** Removes the click and stage listeners before the view is detached. */
    override fun onDetachedFromWindow() {
        setOnClickListener(null)
        meeting?.removeStageEventListener(stageEventListener)
        super.onDetachedFromWindow()
    }

    /** Only accepts a [JoinStageButtonClickListener] or null; any other listener is ignored. */
    override fun setOnClickListener(listener: OnClickListener?) {
        // Only this class's own listener or null is accepted, so callers cannot replace the stage
        // actions. Passing null on detach still clears the listener.
        if (listener is JoinStageButtonClickListener || listener == null) {
            super.setOnClickListener(listener)
        }
    }

    /** Handle all req calls for model based on stage status. */
    inner class JoinStageButtonClickListener : OnClickListener {
        override fun onClick(view: View?) {
            // Clicks before activate are ignored.
            meeting ?: return

            when (meeting!!.stage.stageStatus) {
                StageStatus.OFF_STAGE -> {
                    meeting?.stage?.join()
                }

                // A pending request is cancelled rather than sent again.
                StageStatus.REQUESTED_TO_JOIN_STAGE -> {
                    meeting?.stage?.cancelRequestAccess()
                }

                // Accepted is a state between requesting and being on stage. Clicks here take no
                // action until the status becomes on stage.
                StageStatus.ACCEPTED_TO_JOIN_STAGE -> {}

                StageStatus.ON_STAGE -> {
                    meeting?.stage?.leave()
                }
            }
        }
    }
}
