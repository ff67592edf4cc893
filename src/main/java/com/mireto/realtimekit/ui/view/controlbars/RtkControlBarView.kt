/*
 * Builds a horizontal control bar that reads its styled attributes once during construction and
 * paints a background from the imported `tokens` only when no `android:background` was supplied.
 * The three `addView` overrides below keep only `RtkControlBarButton` and `Space` children and
 * ignore everything else without an error. Theming flows from `applyDesignTokens` to the bar's
 * background first and then to each direct button child. Subclasses inflate their own layouts on
 * top of this base.
 */
package com.mireto.realtimekit.ui.view.controlbars

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.ViewUtils
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkControlBarButton

/**
 * A horizontal LinearLayout for users to attach RtkControlBarButton elements
 *
 * Also allows users to provide Spaces so that they can separate buttons out as needed
 */
open class RtkControlBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * This runs before any subclass `init` block, so the default background is already set when a
     * subclass inflates its children.
     */
    init {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * The `TypedArray` has to be recycled once it has been read. The `finally` block releases it
     * even if the background check throws.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.RtkControlBarView,
            defStyleAttr, defStyleRes
        )

        try {
            // A background given in XML, either directly or through a style, takes precedence.
            // Only when none is set does the bar use `shade900` from the tokens.
            if (!ViewUtils.isBackgroundAttributeSet(
                    array,
                    R.styleable.RtkControlBarView_android_background
                )
            ) { applyBackground(tokens) }
        } finally { array.recycle() }
    }

    /**
     * Only allow RtkControlBarButtons and Spaces to be inserted in this layout
     */
    override fun addView(child: View?) {
        // A `null` child is forwarded to `super` rather than dropped. Any other view type is
        // ignored without an error.
        if (child == null || child is RtkControlBarButton || child is Space) {
            super.addView(child)
        }
    }

    /**
     * The background is applied before the child buttons. Subclasses can override this method to
     * theme further views.
     */
    open fun applyDesignTokens(designTokens: RtkDesignTokens) {
        applyBackground(designTokens)
        applyDesignTokensToChildButtons(designTokens)
    }

    private fun applyBackground(designTokens: RtkDesignTokens) {
        setBackgroundColor(designTokens.colors.background.shade900)
    }

    /**
     * Only direct children are visited. A button nested inside another `ViewGroup` is not reached,
     * and `Space` children are skipped.
     */
    fun applyDesignTokensToChildButtons(designTokens: RtkDesignTokens) {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child is RtkControlBarButton) {
                child.applyDesignTokens(designTokens)
            }
        }
    }

    /**
     * @suppress
     */
    override fun addView(child: View?, width: Int, height: Int) {
        // This uses the same child filter as `addView(child)`; the width and height are passed
        // through unchanged.
        if (child == null || child is RtkControlBarButton || child is Space) {
            super.addView(child, width, height)
        }
    }

    /**
     * @suppress
     */
    override fun addView(child: View?, index: Int) {
        // This uses the same child filter as `addView(child)`; the index is passed through
        // unchanged.
        if (child == null || child is RtkControlBarButton || child is Space) {
            super.addView(child, index)
        }
    }
}
