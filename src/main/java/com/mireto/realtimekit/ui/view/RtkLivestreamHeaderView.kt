/*
 * Lays out a livestream header showing the meeting title, a live indicator, a viewer count and a
 * clock. Each constructor inflates the layout and binds its children through init. activate must
 * then be called with the meeting to fill in the title and pass that meeting to each child view.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.getTokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens

internal class RtkLivestreamHeaderView : ConstraintLayout {
    private lateinit var meeting: RealtimeKitClient
    private lateinit var meetingTitleTextView: TextView
    private lateinit var liveIndicator: RtkLivestreamIndicator
    private lateinit var viewerCount: RtkLivestreamViewerCount
    private lateinit var timerView: RtkClockView

    /**
     * Delegates to the two-argument constructor, so init runs once on every constructor path.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun applyUiTokens(uiTokens: RtkDesignTokens) {
        setBackgroundColor(uiTokens.colors.background.shade900)
    }

    private fun init(uiTokens: RtkDesignTokens = getTokens()) {
        // The layout is inflated into this view, so the findViewById calls below search its own
        // children.
        inflate(context, R.layout.view_rtk_livestream_header, this)

        meetingTitleTextView = findViewById(R.id.ls_title)
        liveIndicator = findViewById(R.id.ls_indicator)
        viewerCount = findViewById(R.id.lv_viewer_count)
        timerView = findViewById(R.id.ls_timer)

        applyUiTokens(uiTokens)
    }

    /**
     * meeting is lateinit and set only here, so it must not be read before this call; calling
     * again rebinds the title and children to the new meeting.
     */
    fun activate(meeting: RealtimeKitClient) {
        this.meeting = meeting
        meetingTitleTextView.text = this.meeting.meta.meetingTitle
        viewerCount.refresh(meeting)
        liveIndicator.refresh(meeting)
        timerView.activate(meeting)
    }
}
