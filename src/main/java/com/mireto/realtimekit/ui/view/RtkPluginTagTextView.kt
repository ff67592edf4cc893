/*
 * Shows a plugin tag: the refresh override sets a start icon tinted in the text color, then
 * applies the unselected tag background. The base class constructors call refresh, so this
 * override runs while the view is built.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkDesignTokens

/**
 * UI element showing the Plugin Tag.
 */
class RtkPluginTagTextView : RtkTagTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    override fun refresh(uiTokens: RtkDesignTokens) {
        val iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_plugin_24)
                ?: throw IllegalArgumentException("Required value was null.")
        DrawableCompat.setTint(iconDrawable, uiTokens.colors.text.onBackground.shade1000)
        this.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null)
        this.compoundDrawablePadding = 10
        this.setTextColor(uiTokens.colors.text.onBackground.shade1000)
        // This override does not call the base refresh, so this call is what gives the tag its
        // rounded background and 20/10 padding.
        this.setUnSelected()
    }
}
