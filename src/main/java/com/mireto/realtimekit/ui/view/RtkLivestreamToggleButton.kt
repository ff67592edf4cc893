/*
 * A control-bar button that starts or stops a meeting's livestream and shows which of the two it
 * will do. activate stores the client, registers a livestream listener, installs the internal
 * click listener and paints the current state. After that, each state-change callback repaints
 * through updateState, and each click calls start from IDLE or stop from STREAMING.
 * onDetachedFromWindow clears the click listener and unregisters the livestream listener, so
 * activate must run again after reattachment before the button responds. setOnClickListener is
 * overridden so no outside listener can replace the toggle.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.livestream.LivestreamState
import com.mireto.realtimekit.livestream.RtkLivestreamData
import com.mireto.realtimekit.livestream.RtkLivestreamEventListener
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkControlBarButton

internal class RtkLivestreamToggleButton : RtkControlBarButton {
    private var meeting: RealtimeKitClient? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,

        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    fun activate(meeting: RealtimeKitClient) {
        this.meeting = meeting

        meeting?.addLivestreamEventListener(livestreamEventListener)
        // This call passes the override's type check because the argument is a
        // LivestreamToggleClickListener.
        setOnClickListener(onClickListener)
        updateState()
    }

    private val onClickListener = LivestreamToggleClickListener()


    /**
     * Does nothing without a meeting, and only STREAMING and IDLE repaint; any other state leaves
     * the previous icon, tint and label in place.
     */
    private fun updateState() {
        meeting?.let {
            println("RealtimeKitClient | RtkLivestreamToggleButton updateState ${it.livestream?.state}")
            // STREAMING shows the live drawable with a fixed red-family color on both icon and
            // label, offering to stop.
            if (it.livestream.state == LivestreamState.STREAMING) {
                iconImageView.imageTintList = ColorStateList.valueOf(Color.parseColor("#FA1624"))
                setIconDrawable(ContextCompat.getDrawable(context, R.drawable.livestream_live))
                labelTextView.setTextColor(Color.parseColor("#FA1624"))
                labelTextView.text = "Stop Livestream"
            } else if (it.livestream.state == LivestreamState.IDLE) {
                iconImageView.imageTintList = ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
                setIconDrawable(ContextCompat.getDrawable(context, R.drawable.livestream))
                labelTextView.setTextColor(tokens.colors.text.onBackground.shade1000)
                labelTextView.text = "Livestream"
            }
        }
    }

    /**
     * Same drawable that updateState shows for IDLE.
     */
    override val defaultIconResId: Int get() {
        return R.drawable.livestream
    }

    override val defaultLabelResId: Int get() {
        return R.string.rtklivestreambutton_on_state_label
    }

    override fun onDetachedFromWindow() {
        // Calls the superclass directly; from here clicks do nothing until activate installs the
        // listener again.
        super.setOnClickListener(null)
        meeting?.removeLivestreamEventListener(livestreamEventListener)

        super.onDetachedFromWindow()
    }

    /**
     * Non-null listeners of any other type are dropped silently; null still goes through and
     * clears the listener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        // Only the internal toggle listener (or clearing it) is accepted
        if (listener !is LivestreamToggleClickListener && listener != null) {
            return
        }

        super.setOnClickListener(listener)
    }

    /**
     * Reads the state on each click, so a click in any state other than IDLE or STREAMING is
     * ignored. The label is not changed here; it changes once onLivestreamStateChanged reports the
     * new state.
     */
    internal inner class LivestreamToggleClickListener : OnClickListener {
        override fun onClick(view: View?) {


            meeting?.let {
                if (it.livestream.state == LivestreamState.IDLE) {
                    meeting?.livestream?.start()
                } else if (it.livestream.state == LivestreamState.STREAMING) {
                    meeting?.livestream?.stop()
                }
            }
        }

    }

    private val livestreamEventListener = object : RtkLivestreamEventListener {
        override fun onLivestreamError(error: String) {
            super.onLivestreamError(error)

        }


        override fun onLivestreamStateChanged(
            oldState: LivestreamState,
            newState: LivestreamState
        ) {

            super.onLivestreamStateChanged(oldState, newState)
            // Repaints from the client's current state rather than from newState.
            updateState()
        }

        override fun onLivestreamUpdate(data: RtkLivestreamData) {
            super.onLivestreamUpdate(data)

        }

        override fun onViewerCountUpdated(count: Int) {
            super.onViewerCountUpdated(count)

        }
    }
}
