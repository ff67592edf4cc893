/*
 * Shows a live badge only while the meeting's livestream is streaming or stopping, and hides it in
 * any other state. refresh sets the badge text color and registers one livestream listener that
 * updates visibility on state changes. It also applies the current state right away. The view
 * keeps its meeting and listener so the listener can be removed when the view detaches and
 * registered again when it reattaches.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.livestream.LivestreamState
import com.mireto.realtimekit.livestream.RtkLivestreamData
import com.mireto.realtimekit.livestream.RtkLivestreamEventListener
import com.mireto.realtimekit.ui.R

internal class RtkLivestreamIndicator : LinearLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.livestream_indicator, this)
        // The badge starts hidden and stays that way until refresh sees streaming or stopping.
        visibility = GONE
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.livestream_indicator, this)
        visibility = GONE
    }

    private var livestreamMeeting: RealtimeKitClient? = null
    private var livestreamListener: RtkLivestreamEventListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val m = livestreamMeeting
        // A known meeting with a null listener means the listener was removed on detach, so it is
        // registered again; if refresh already ran while attached, nothing is added twice.
        if (m != null && livestreamListener == null) refresh(m)
    }

    override fun onDetachedFromWindow() {
        // Removing the listener on detach stops the meeting from updating this view while it is
        // off screen.
        livestreamListener?.let { livestreamMeeting?.removeLivestreamEventListener(it) }
        livestreamListener = null
        super.onDetachedFromWindow()
    }

    fun refresh(meeting: RealtimeKitClient) {
        findViewById<TextView>(R.id.tvLive).setTextColor(Color.parseColor("#FA1624"))

        // Any listener from an earlier call is removed before a new one is added.
        livestreamMeeting?.let { old -> livestreamListener?.let { old.removeLivestreamEventListener(it) } }
        livestreamListener = null
        livestreamMeeting = meeting
        meeting.addLivestreamEventListener(
            object : RtkLivestreamEventListener {
                override fun onLivestreamError(error: String) {
                    super.onLivestreamError(error)
                }

                override fun onLivestreamStateChanged(
                    oldValue: LivestreamState,
                    newValue: LivestreamState,
                ) {
                    super.onLivestreamStateChanged(oldValue, newValue)

                    // Streaming and stopping show the badge, and any other new state hides it.
                    visibility = if (newValue == LivestreamState.STREAMING ||
                        newValue == LivestreamState.STOPPING
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                override fun onLivestreamUpdate(data: RtkLivestreamData) {
                    super.onLivestreamUpdate(data)
                }

                override fun onViewerCountUpdated(viewerCount: Int) {
                    super.onViewerCountUpdated(viewerCount)
                }
            }.also { livestreamListener = it },
        )

        // The current state is applied at once instead of waiting for a state-change event;
        // because this is a when expression, it must cover every state, so a new state needs a
        // branch here.
        visibility = when (meeting.livestream.state) {
            LivestreamState.IDLE,
            LivestreamState.STARTING,
            -> View.GONE

            LivestreamState.STREAMING,
            LivestreamState.STOPPING,
            -> View.VISIBLE
        }
    }
}
