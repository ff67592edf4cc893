package com.mireto.realtimekit.ui.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens

/**
 * UI element showing the initials of the peer name on a rounded background.
 */
class RtkPeerInitialsTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    /**
     * Every constructor styles the view from the package-level tokens at creation.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        refresh(tokens)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        refresh(tokens)
    }

    /**
     * Apply UI tokens to the element, the change is reflected on screen on the next layout
     */
    fun refresh(uiTokens: RtkDesignTokens) {
        val background = GradientDrawable()
        // The radius is far larger than any view, so it is clamped to half the shorter side: a
        // square view becomes a circle, a wider one a pill.
        background.cornerRadius = 9999f
        background.setColor(uiTokens.colors.brand.shade500)
        setBackground(background)
        setTextColor(uiTokens.colors.text.onBackground.shade1000)
        typeface = Typeface.DEFAULT_BOLD
    }
}
