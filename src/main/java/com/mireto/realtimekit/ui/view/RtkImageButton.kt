/*
 * Gives an image button a rounded background taken from the design tokens. Nothing is styled at
 * construction; applyDesignTokens must be called. It resolves the size-ONE radius at the view's
 * display density and sets a ShapeDrawable with that radius as the background, replacing any
 * earlier one.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.displayDensity

class RtkImageButton : AppCompatImageButton {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    private fun applyBackground(designTokens: RtkDesignTokens) {
        val background = createBackgroundWithBorderRadius(designTokens.borderRadius)
        this.background = background
    }

    private fun createBackgroundWithBorderRadius(borderRadiusToken: RtkBorderRadiusToken): Drawable {
        val radius = borderRadiusToken.getRadius(RtkBorderRadiusToken.BorderRadiusSize.ONE, displayDensity)
        // The eight values are an x and a y radius for each of the four corners, all equal here;
        // the null inset and inner radii give a solid shape with no hole.
        val roundRectShape = RoundRectShape(
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius), null, null
        )
        return ShapeDrawable(roundRectShape)
    }

    fun applyDesignTokens(designTokens: RtkDesignTokens) {
        applyBackground(designTokens)
    }
}
