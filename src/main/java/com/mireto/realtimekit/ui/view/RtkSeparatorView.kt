/*
 * Draws a plain view filled with the shared token color background shade800, set once during
 * construction.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.mireto.realtimekit.ui.tokens

/**
 * UI element used to visually separate UI areas on screen.
 */
class RtkSeparatorView : View {

    constructor(context: Context) : this(context, null)

    /**
     * The color is read only when the view is built, so later token changes do not repaint an
     * existing separator.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setBackgroundColor(tokens.colors.background.shade800)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        setBackgroundColor(tokens.colors.background.shade800)
    }
}
