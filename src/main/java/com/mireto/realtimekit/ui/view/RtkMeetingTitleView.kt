/*
 * A single-line text view showing a meeting's title, styled from design tokens. During
 * construction, init reads the XML attributes and applies the token background (a rounded
 * GradientDrawable), the token text color and bold style, each only where the XML leaves that
 * attribute unset. applyDesignTokens later forces the background and text color whatever the XML
 * says. activate sets the text once from the meeting's meta and nothing updates it afterwards.
 * Detaching only drops the client reference.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.ViewUtils
import com.mireto.realtimekit.ui.utils.displayDensity

class RtkMeetingTitleView : AppCompatTextView {

    private var meeting: RealtimeKitClient? = null

    constructor(context: Context) : this(context, null)

    /**
     * The one-argument constructor arrives here with null attrs, and init then gets defStyleAttr
     * 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        init(context, attrs, defStyleAttr)
    }

    fun activate(meeting: RealtimeKitClient) {
        this.meeting = meeting
        setText(meeting.meta.meetingTitle)
    }

    override fun onDetachedFromWindow() {
        // No listener is registered, so this only releases the reference; the displayed title
        // stays.
        meeting = null
        super.onDetachedFromWindow()
    }

    /**
     * Unlike init, this overrides background and text color set in XML; it does not touch the bold
     * style.
     */
    fun applyDesignTokens(tokens: RtkDesignTokens) {
        applyBackground(tokens)
        applyTextColor(tokens)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        setSingleLine(true)

        // Passes defStyleRes 0, so only the XML attributes and defStyleAttr are consulted.
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.RtkMeetingTitleView, defStyleAttr, 0)
        try {
            // Design tokens are applied only where the XML doesn't set the attribute
            val isBackgroundSet = ViewUtils.isBackgroundAttributeSet(a, R.styleable.RtkMeetingTitleView_android_background)
            if (!isBackgroundSet) {
                applyBackground(tokens)
            }

            val isTextColorSet = ViewUtils.isTextColorAttributeSet(a, R.styleable.RtkMeetingTitleView_android_textColor)
            if (!isTextColorSet) {
                applyTextColor(tokens)
            }

            val isTextStyleSet = ViewUtils.isTextStyleAttributeSet(a, R.styleable.RtkMeetingTitleView_android_textStyle)
            if (!isTextStyleSet) {
                applyBoldTextStyle()
            }
        } finally {
            // The finally block returns the TypedArray even if one of the checks throws.
            a.recycle()
        }
    }

    private fun applyBackground(tokens: RtkDesignTokens) {
        val background = GradientDrawable().apply {
            setColor(tokens.colors.background.shade900)
            // The corner radius comes from token size ONE, scaled by displayDensity.
            cornerRadius = tokens.borderRadius.getRadius(RtkBorderRadiusToken.BorderRadiusSize.ONE, displayDensity)
        }
        setBackground(background)
    }

    private fun applyTextColor(tokens: RtkDesignTokens) {
        setTextColor(tokens.colors.text.onBackground.shade1000)
    }

    private fun applyBoldTextStyle() {
        // Keeps the current typeface family and adds only bold.
        setTypeface(typeface, Typeface.BOLD)
    }
}
