/*
 * Builds a horizontal, vertically centred row that shows a participant's name and an audio
 * indicator, which is placed either before or after the name. Each constructor runs init, which
 * inflates the layout, reads the XML attributes, styles the view from those attributes or from
 * design tokens, and adds the indicator. activate stores a participant and screen-share flag, and
 * updateState turns them into the visible name text and the indicator's visibility. refresh and
 * setMaxLength re-run updateState on the stored participant, which onDetachedFromWindow clears, so
 * the name only updates again after another activate.
 */
package com.mireto.realtimekit.ui.view.nametagview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.getTokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.TextUtils.ellipsize
import com.mireto.realtimekit.ui.utils.dpToPx
import com.mireto.realtimekit.ui.utils.displayDensity
import com.mireto.realtimekit.ui.utils.ViewUtils
import com.mireto.realtimekit.ui.view.RtkParticipantAudioIndicator

/**
 * A view that displays a [RtkMeetingParticipant]'s name and
 * an audio visualizer.
 *
 * Switch between viewing audio and screen share.
 *
 * Displayed like: `[name -- audio_enable]`
 */
class RtkNameTagView : LinearLayout {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Set in init from rtk_ntv_audioVisualizerPosition, defaulting to START.
     */
    @AudioVisualizerPosition
    private var audioVisualizerPosition: Int = 0

    /**
     * Audio indicator.
     */
    private lateinit var audioIndicator: RtkParticipantAudioIndicator

    /**
     * Name of the participant.
     */
    private lateinit var nameTextView: AppCompatTextView

    /**
     * Participant attached
     */
    private var participant: RtkMeetingParticipant? = null

    /**
     * Max no of characters to be displayed
     * before ellipsizing it.
     */
    private var maxLength: Int = RtkNameTagView.PARTICIPANT_NAME_DEFAULT_MAX_LENGTH

    /**
     * screenShare mode.
     */
    private var isScreenShare = false

    /**
     * Each call creates a new indicator and assigns it to audioIndicator, sized as a square of 20
     * dp, with a 4 dp gap on the side facing the name; for example, at density 2.0 that is 40 px
     * with an 8 px margin. START inserts at index 0 with a right margin and END appends with a
     * left margin, so any other value matches neither branch and the indicator is never added.
     */
    private fun addAudioVisualizerAtPosition(@AudioVisualizerPosition position: Int) {
        audioIndicator = RtkParticipantAudioIndicator(context)

        val size = RtkNameTagView.AUDIO_VISUALIZER_DEFAULT_SIZE_IN_DP.dpToPx(
            this.displayDensity
        ).toInt()
        val layoutParams = LayoutParams(size, size)

        val margins =
            RtkNameTagView.DEFAULT_INTER_MARGIN_IN_DP.dpToPx(this.displayDensity)
                .toInt()

        when (position) {
            AudioVisualizerPosition.START -> {
                layoutParams.setMargins(0, 0, margins, 0)
                addView(audioIndicator, 0, layoutParams)
            }
            AudioVisualizerPosition.END -> {
                layoutParams.setMargins(margins, 0, 0, 0)
                addView(audioIndicator, layoutParams)
            }
        }
    }

    /**
     * Replaces the whole background with a new shade900 fill whose corner radius comes from the
     * size ONE border-radius token, scaled by display density.
     */
    private fun applyBackground(tokens: RtkDesignTokens) {
        background = GradientDrawable().apply {
            setColor(tokens.colors.background.shade900)
            cornerRadius = tokens.borderRadius.getRadius(
                RtkBorderRadiusToken.BorderRadiusSize.ONE,
                this@RtkNameTagView.displayDensity
            )
        }
    }

    private fun applyTextColor(tokens: RtkDesignTokens) {
        nameTextView.setTextColor(tokens.colors.text.onBackground.shade900)
    }

    /**
     * Used when XML supplies android:textColor, so the XML colour wins over the token colour at
     * construction.
     */
    private fun applyTextColor(@ColorInt textColor: Int) {
        nameTextView.setTextColor(textColor)
    }

    /**
     * Inflation must run before findViewById, and nameTextView must be set before either
     * applyTextColor overload runs; the finally block recycles the attribute array even if a read
     * throws.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        inflate(context, R.layout.view_rtk_nametag, this)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        nameTextView = findViewById(R.id.textview_rtk_nametag_name)

        val arr = context.obtainStyledAttributes(
            attrs,
            R.styleable.RtkNameTagView,
            defStyleAttr,
            defStyleRes
        )

        try {
            audioVisualizerPosition = arr.getInt(
                R.styleable.RtkNameTagView_rtk_ntv_audioVisualizerPosition,
                AudioVisualizerPosition.START
            )

            with(ViewUtils) {
                // Token background is applied only when XML sets none; a later applyDesignTokens
                // call overrides either choice.
                if (!isBackgroundAttributeSet(arr, R.styleable.RtkNameTagView_android_background)) {
                    applyBackground(getTokens())
                }

                if (!isTextColorAttributeSet(arr, R.styleable.RtkNameTagView_android_textColor)) {
                    applyTextColor(getTokens())
                } else {
                    // The Color.WHITE fallback is never reached in practice, because this branch
                    // runs only when the attribute is present.
                    applyTextColor(
                        arr.getColor(
                            R.styleable.RtkNameTagView_android_textColor,
                            Color.WHITE
                        )
                    )
                }
            }

            // Defaults to 20 characters when the attribute is absent.
            maxLength = arr.getInt(
                R.styleable.RtkNameTagView_rtk_ntv_maxLength,
                RtkNameTagView.PARTICIPANT_NAME_DEFAULT_MAX_LENGTH
            )

            // Runs after inflation, so START's index 0 places the indicator before the inflated
            // name view.
            addAudioVisualizerAtPosition(audioVisualizerPosition)
        } finally {
            arr.recycle()
        }
    }

    private fun showAudioVisualizer(show: Boolean) {
        if (show) {
            audioIndicator.visibility = View.VISIBLE
            return
        }
        audioIndicator.visibility = View.GONE
    }

    /**
     * The screen-share check comes first, so a self participant's screen share uses the
     * screen-share string, not the self string. In screen-share mode the name is cut to maxLength
     * - 9 before it is wrapped; for example, the default 20 leaves 11 characters. Self
     * participants get their full maxLength inside the self string resource, and everyone else
     * gets the plain ellipsized name.
     */
    private fun updateState(participant: RtkMeetingParticipant, isScreenShare: Boolean) {
        nameTextView.text = if (isScreenShare) {
            context.getString(
                R.string.rtknametagview_screenshare_participant_name,
                participant.name.ellipsize(maxLength - 9)
            )
        } else if (participant is RtkSelfParticipant) {
            context.getString(
                R.string.rtknametagview_self_participant_name,
                participant.name.ellipsize(maxLength)
            )
        } else {
            participant.name.ellipsize(maxLength)
        }

        if (isScreenShare) {
            // display screenShare related stuff, & hide audio visualiser
            showAudioVisualizer(false)
            return
        }
        showAudioVisualizer(true)
    }

    /**
     * Connect the view to provided participant.
     *
     * Safe to call it multiple times.
     * @param participant attach this [RtkMeetingParticipant] to [RtkNameTagView]
     * @param isScreenShare display underlying data of [RtkMeetingParticipant]
     */
    fun activate(participant: RtkMeetingParticipant, isScreenShare: Boolean = false) {
        if (isScreenShare) {
            println("ScreenShare: NameTag.activate for ScreenShare => ${participant.screenShareEnabled}")
        }
        this.participant = participant
        this.isScreenShare = isScreenShare
        // In screen-share mode the indicator is not rebound to the new participant; it keeps any
        // earlier binding and is hidden by updateState.
        if (!isScreenShare) {
            audioIndicator.activate(participant)
        }
        updateState(participant, this.isScreenShare)
        // refresh repeats updateState on the stored participant and also refreshes the audio
        // indicator.
        refresh()
    }

    /**
     * Attach new design tokens.
     *
     * @param designTokens [RtkDesignTokens] which contains color, spacing, typography, and other design elements.
     */
    fun applyDesignTokens(designTokens: RtkDesignTokens) {
        applyBackground(designTokens)
        applyTextColor(designTokens)
    }

    /**
     * Drops only the stored participant; the audio indicator's own binding is left as it is.
     */
    override fun onDetachedFromWindow() {
        this.participant = null
        super.onDetachedFromWindow()
    }

    /**
     * Refresh current state of the name tag view.
     */
    fun refresh() {
        participant?.let {
            updateState(it, this.isScreenShare)
        }
        audioIndicator.refresh()
    }

    /**
     * Change [RtkNameTagView] maxLength.
     * @param length name attached to current [RtkNameTagView] will be crop relative to param[length] value
     *
     */
    fun setMaxLength(length: Int) {
        // Zero or negative lengths are ignored, and the previous limit stays.
        if (length <= 0) return
        this.maxLength = length

        // apply new max length on participant
        participant?.let {
            // Only the name text and indicator visibility are updated here; the audio indicator is
            // not refreshed.
            updateState(it, this.isScreenShare)
        }
    }

    /**
     * Sizes are in dp and are converted to pixels with the view's display density when the
     * indicator is added.
     */
    companion object {
        private const val DEFAULT_INTER_MARGIN_IN_DP = 4f

        private const val AUDIO_VISUALIZER_DEFAULT_SIZE_IN_DP = 20F

        private const val PARTICIPANT_NAME_DEFAULT_MAX_LENGTH = 20
    }
}
