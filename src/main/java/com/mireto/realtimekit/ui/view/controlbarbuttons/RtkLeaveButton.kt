/*
 * A leave-meeting control-bar button with a danger-colored background that opens a leave-meeting
 * view when clicked. It does nothing until activate stores the meeting client, attaches the click
 * listener and possibly disables the button. The listener is removed on detach, so a reattached
 * button needs activate again.
 */
package com.mireto.realtimekit.ui.view.controlbarbuttons

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.StateSet

import androidx.appcompat.graphics.drawable.StateListDrawableCompat
import androidx.core.graphics.ColorUtils

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.displayDensity
import com.mireto.realtimekit.ui.view.RtkLeaveMeetingView

class RtkLeaveButton : RtkControlBarButton {
    private lateinit var meeting: RealtimeKitClient

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    // Getters without backing fields, so they are already valid while the superclass constructor runs.
    override val defaultIconResId: Int
        get() = R.drawable.ic_leave_call_24

    override val defaultLabelResId: Int
        get() = R.string.rtkleavebutton_label

    /**
     * Disables the button only for a group call the local user has not joined; in every other case
     * it leaves the enabled state alone.
     */
    private fun updateState() {
        if (!meeting.localUser.roomJoined) {
            if (meeting.meta.meetingType == RtkMeetingType.GROUP_CALL) {
                isEnabled = false
            }
        }
    }

    /**
     * This listener is attached only in activate, after meeting is assigned, so the lateinit is
     * set whenever it runs.
     */
    private val onClickListener = OnClickListener {
        val v = RtkLeaveMeetingView(context, meeting)
        v.show()
    }

    fun activate(meeting: RealtimeKitClient) {
        this.meeting = meeting
        setOnClickListener(onClickListener)
        updateState()
    }

    public override fun onDetachedFromWindow() {
        setOnClickListener(null)
        super.onDetachedFromWindow()
    }

    override fun createBackgroundDrawable(designTokens: RtkDesignTokens): Drawable {
        val backgroundDrawable = StateListDrawableCompat()
        val cornerRadius = designTokens.borderRadius.getRadius(
            RtkBorderRadiusToken.BorderRadiusSize.ONE,
            displayDensity
        )
        // Unlike the base, there is no pressed entry: disabled shows the danger color at alpha
        // 128, and every other state shows the solid danger color.
        val disabledDrawable = GradientDrawable().apply {
            setColor(
                ColorUtils.setAlphaComponent(designTokens.colors.status.danger, 128)
            )
            setCornerRadius(cornerRadius)
        }
        backgroundDrawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)

        val defaultStateDrawable = GradientDrawable().apply {
            setColor(designTokens.colors.status.danger)
            setCornerRadius(cornerRadius)
        }
        backgroundDrawable.addState(StateSet.WILD_CARD, defaultStateDrawable)
        return backgroundDrawable
    }
}
