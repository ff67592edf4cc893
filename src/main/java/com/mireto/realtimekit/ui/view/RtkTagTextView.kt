package com.mireto.realtimekit.ui.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens

/**
 * UI element showing a tag, can be extended for different uses
 */
open class RtkTagTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Calls the open refresh, so a subclass override runs before that subclass's own
        // initialisation.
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
    open fun refresh(uiTokens: RtkDesignTokens) {
        // setUnSelected at the end replaces this background, so it is applied again after that call.
        val background = GradientDrawable()
        background.setColor(uiTokens.colors.background.shade900)
        // round the corner
        background.cornerRadius = 15f

        this.setPadding(20, 10, 20, 10)
        this.background = background
        // Subclasses that override refresh supply their own icon in place of this plugin icon.
        val iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_plugin_24)
                ?: throw IllegalArgumentException("Required value was null.")
        DrawableCompat.setTint(iconDrawable, uiTokens.colors.text.onBackground.shade1000)
        this.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null)
        this.compoundDrawablePadding = 10
        this.setTextColor(uiTokens.colors.text.onBackground.shade1000)
        this.typeface = Typeface.DEFAULT
        // Every refresh leaves the tag unselected, even if it was selected before.
        this.setUnSelected()
        this.background = background
    }

    /**
     * Uses the package-level tokens, not the ones last passed to refresh. Each call builds a new
     * drawable with the same radius and padding as the unselected state.
     */
    fun setSelected() {
        val background = GradientDrawable()
        background.setColor(tokens.colors.brand.shade500)
        // round the corner
        background.cornerRadius = 15f
        this.setPadding(20, 10, 20, 10)
        this.background = background
    }

    fun setUnSelected() {
        val background = GradientDrawable()
        background.setColor(tokens.colors.background.shade900)
        // round the corner
        background.cornerRadius = 15f
        this.setPadding(20, 10, 20, 10)
        this.background = background
    }
}
