/*
 * Shows a screen share tag: the refresh override, called from the base class constructors, puts
 * the screen share icon at the start and tints both it and the text with one token color.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkDesignTokens

/**
 * UI element showing the Screen Share tag
 */
class RtkScreenShareTagTextView : RtkTagTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    /**
     * Unlike the base refresh, this sets no background, padding or typeface; the tag gets those
     * only when setSelected or setUnSelected is called.
     */
    override fun refresh(uiTokens: RtkDesignTokens) {
        val iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_screen_share)
                ?: throw IllegalArgumentException("Required value was null.")
        DrawableCompat.setTint(iconDrawable, uiTokens.colors.text.onBackground.shade1000)
        this.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null)
        this.compoundDrawablePadding = 10
        this.setTextColor(uiTokens.colors.text.onBackground.shade1000)
    }
}
