/*
 * Renders a text button with a sync label, a rounded background and an end icon, all driven by its
 * activated state. applyDesignTokens rebuilds a state-list background and re-runs setActivated,
 * which picks the icon and its tint from the shared tokens. The constructors activate the view
 * before applying tokens.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.StateSet
import androidx.appcompat.graphics.drawable.StateListDrawableCompat
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens

/**
 * UI element representing the toggle button for sync function.
 */
class RtkTabSyncToggleButton : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Starts activated, so the sync icon and the success background show first.
        isActivated = true
        text = context.getString(R.string.rtk_sync_button_label)
        typeface = Typeface.DEFAULT
        setPadding(20, 10, 20, 10)
        applyDesignTokens(tokens)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        isActivated = true
        text = context.getString(R.string.rtk_sync_button_label)
        typeface = Typeface.DEFAULT
        setPadding(20, 10, 20, 10)
        applyDesignTokens(tokens)
    }

    private fun createBackgroundDrawable(designTokens: RtkDesignTokens): Drawable {
        return StateListDrawableCompat().apply {
            val syncGradientDrawable = GradientDrawable().apply {
                setColor(designTokens.colors.status.success)
                cornerRadius = 15f
            }
            // The activated entry is added before the wildcard because a state list uses the first
            // matching entry; with the wildcard first, the success color would never show.
            addState(intArrayOf(android.R.attr.state_activated), syncGradientDrawable)

            val defaultGradientDrawable = GradientDrawable().apply {
                setColor(designTokens.colors.videoBackground)
                cornerRadius = 15f
            }
            addState(StateSet.WILD_CARD, defaultGradientDrawable)
        }
    }

    /**
     * Apply UI tokens to the element, the change is reflected on screen on the next layout
     */
    fun applyDesignTokens(designTokens: RtkDesignTokens) {
        // Writes the shared tokens, which setActivated reads, so the icon tint follows the new
        // tokens; other views reading tokens later see them too.
        tokens = designTokens
        background = createBackgroundDrawable(designTokens)
        setTextColor(designTokens.colors.text.onBackground.shade1000)
        // Setting the same value again re-runs the setActivated override, rebuilding the icon with
        // the new tint.
        isActivated = isActivated
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // Example: activated gives ic_sync tinted with onBackground shade1000; not activated gives
        // ic_sync_off tinted with the danger color.
        val tint = if (activated) {
            tokens.colors.text.onBackground.shade1000
        } else {
            tokens.colors.status.danger
        }


        val drawableId = if (activated) R.drawable.ic_sync else R.drawable.ic_sync_off
        val iconDrawable = ContextCompat.getDrawable(context, drawableId)
                ?: throw IllegalArgumentException("Required value was null.")
        DrawableCompat.setTint(iconDrawable, tint)
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null)

        this.compoundDrawablePadding = 10
    }
}
