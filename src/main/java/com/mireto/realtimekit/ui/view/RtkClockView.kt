package com.mireto.realtimekit.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.DateTimeUtils
import com.mireto.realtimekit.ui.utils.displayDensity
import com.mireto.realtimekit.ui.utils.ViewUtils

/**
 * Shows the time elapsed since the meeting started.
 *
 * To use this in XML
 * ```xml
 * <com.mireto.realtimekit.ui.view.RtkClockView>
 * ```
 *
 * You can also style the view by passing in your own drawable background
 * and text color.
 *
 * ```xml
 * <com.mireto.realtimekit.ui.view.RtkClockView
 *  android:layout_width="wrap_content"
 *  android:layout_height="match_parent"
 *  android:layout_marginEnd="8dp"
 *  android:background="@drawable/tag_custom_background"
 *  android:textColor="#FFFFFF"
 *  android:textSize="14sp"
 *  app:layout_constraintBottom_toBottomOf="parent"
 *  app:layout_constraintEnd_toStartOf="@id/rtkAvatarView"
 * ```
 */
class RtkClockView : AppCompatTextView {
    companion object {
        /**
         * Shown when the start time is unknown or lies after the device's current time.
         */
        private const val DEFAULT_ELAPSED_TIME = "00:00"
    }

    private var meeting: RealtimeKitClient? = null
    private var meetingStartTimestampInMillis: Long? = null

    // Triggers the updateState() function to update the clock with
    // human readable stopwatch format every 1s
    private val timer =
        object : CountDownTimer(Long.MAX_VALUE /*needs to be a valid number*/, 1000L) {
            override fun onTick(l: Long) {
                // Reads the field on every tick, so a later activate() with a new start time takes
                // effect on the next tick.
                updateState(meetingStartTimestampInMillis)
            }

            override fun onFinish() {
                // Should only end when the call ends, which depends on the UI
                // lifecycle of client app
            }
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private fun applyBackground(designTokens: RtkDesignTokens) {
        val background = GradientDrawable()
        background.setColor(designTokens.colors.background.shade900)
        background.cornerRadius = designTokens.borderRadius.getRadius(
            RtkBorderRadiusToken.BorderRadiusSize.ONE,
            displayDensity
        )
        setBackground(background)
    }

    private fun applyTextColor(designTokens: RtkDesignTokens) {
        setTextColor(designTokens.colors.text.onBackground.shade700)
    }

    private fun calculateMeetingElapsedTimeInMillis(meetingStartTimestampInMillis: Long): Long {
        // Uses the device's wall clock. If the server start time is ahead of the device clock, the
        // result is negative.
        return System.currentTimeMillis() - meetingStartTimestampInMillis
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        setSingleLine(true)
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.RtkClockView, defStyleAttr, 0)

        try {
            // An android:background from XML wins. The token background applies only when none is
            // set.
            if (!ViewUtils.isBackgroundAttributeSet(
                    typedArray,
                    R.styleable.RtkClockView_android_background
                )
            ) {
                applyBackground(tokens!!)
            }

            if (!ViewUtils.isTextColorAttributeSet(
                    typedArray,
                    R.styleable.RtkClockView_android_textColor
                )
            ) {
                applyTextColor(tokens!!)
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even when applying tokens throws.
            typedArray.recycle()
        }
    }

    private fun updateState(meetingStartedTimestampInMillis: Long?) {
        if (meetingStartedTimestampInMillis == null) {
            text = DEFAULT_ELAPSED_TIME
            return
        }

        val meetingElapsedTimeInMillis = calculateMeetingElapsedTimeInMillis(
            meetingStartedTimestampInMillis
        )
        // Clock skew can put the start in the future. For example, a start 5000 ms ahead of the
        // device gives -5000 and shows 00:00.
        if (meetingElapsedTimeInMillis < 0) {
            text = DEFAULT_ELAPSED_TIME
            return
        }

        text = DateTimeUtils.durationInMillisToHumanReadableFormat(meetingElapsedTimeInMillis)
    }

    /**
     * Activate the clock with the RealtimeKit object so it can update
     * the clock to get the meeting start time from the meeting metadata.
     */
    fun activate(meeting: RealtimeKitClient) {
        this.meeting = meeting
        // The start time comes from the meeting metadata as an ISO date-time string. updateState()
        // shows 00:00 while it is null.
        this.meetingStartTimestampInMillis =
            DateTimeUtils.isoDateTimeToUnixTimestamp(meeting.meta.meetingStartedTimestamp)
        updateState(meetingStartTimestampInMillis)
        timer.start()
    }

    /**
     * Apply custom UI tokens and override the default tokens set in [tokens]
     */
    fun applyDesignTokens(designTokens: RtkDesignTokens) {
        // Unlike init(), this overrides a background or text colour set in XML.
        applyBackground(designTokens)
        applyTextColor(designTokens)
    }

    override fun onDetachedFromWindow() {
        meeting = null
        // The timer is only cancelled here and is never restarted on reattach. activate() must run
        // again for the clock to tick.
        timer.cancel()
        super.onDetachedFromWindow()
    }
}
