package com.mireto.realtimekit.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.recording.RecordingState
import com.mireto.realtimekit.recording.RtkRecordingEventListener
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens

/**
 * UI element showing the recording indicator when the recording is active in the active meeting.
 */
class RtkRecordingIndicator : LinearLayout {
    /**
     * Bound in each constructor right after inflation; applyDesignTokens needs both set.
     */
    private lateinit var indicatorImageView: ImageView
    private lateinit var indicatorTextView: TextView
    private var meeting: RealtimeKitClient? = null
    /**
     * STOPPING still counts as visible, so the indicator stays up until recording has fully ended.
     */
    private val meetingRecordingEventListener = object : RtkRecordingEventListener {
        override fun onRecordingStateChanged(
                oldState: RecordingState,
                newState: RecordingState
        ) {
            super.onRecordingStateChanged(oldState, newState)
            when (newState) {
                RecordingState.RECORDING, RecordingState.STOPPING -> setVisible(true)
                else -> setVisible(false)
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflation must come before the findViewById calls, which look up the children it adds to
        // this layout.
        View.inflate(context, R.layout.view_rtk_recording_indicator, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        indicatorImageView = findViewById(R.id.imageview_rtk_recording_indicator)
        indicatorTextView = findViewById(R.id.textview_rtk_recording_indicator)
        applyDesignTokens(tokens)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        View.inflate(context, R.layout.view_rtk_recording_indicator, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        indicatorImageView = findViewById(R.id.imageview_rtk_recording_indicator)
        indicatorTextView = findViewById(R.id.textview_rtk_recording_indicator)
        applyDesignTokens(tokens)
    }

    private fun setVisible(visible: Boolean) {
        this.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Sync UI indicator with current recording state of the meeting.
     */
    private fun updateState() {
        // Without a meeting, visibility is left as it is. RECORDING and STOPPING show the indicator here.
        meeting?.let {
            val state = it.recording.getRecordingState()
            if (state == RecordingState.RECORDING || state == RecordingState.STOPPING) {
                setVisible(true)
            } else {
                setVisible(false)
            }
        }
    }

    /**
     * Activate the recording indicator for the passed [meeting].
     *
     * It involves registering a [RtkRecordingEventListener] to obtain callbacks about
     * recording active state.
     *
     * @param  meeting [RealtimeKitClient] whose active recording status is used
     * as the state source of truth for this UI indicator view.
     */
    fun activate(meeting: RealtimeKitClient) {
        this.meeting = meeting
        // The listener is removed on detach, so activating again after that registers it afresh.
        this.meeting?.addRecordingEventListener(meetingRecordingEventListener)
        // Reads the current state, because callbacks only report later transitions.
        updateState()
    }


    /**
     * Apply UI tokens to the element, the change is reflected on screen on the next layout
     */
    fun applyDesignTokens(designTokens: RtkDesignTokens) {
        // Only colors change; layout and visibility are left as they are.
        indicatorImageView.imageTintList =
                ColorStateList.valueOf(designTokens.colors.status.danger)
        indicatorTextView.setTextColor(designTokens.colors.status.danger)
    }

    /**
     * Unregisters and drops the meeting, so the meeting's listener no longer keeps this view
     * reachable. Updates stop until activate is called again.
     */
    override fun onDetachedFromWindow() {
        meeting?.removeRecordingEventListener(meetingRecordingEventListener)
        meeting = null
        super.onDetachedFromWindow()
    }
}
