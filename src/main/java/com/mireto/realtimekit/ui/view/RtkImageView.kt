/*
 * Tints an image view with the strongest on-background text colour and fits the image inside its
 * bounds. The shared tokens are applied at construction, and refresh can be called again with
 * other tokens to restyle it.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens

class RtkImageView : AppCompatImageView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        refresh(tokens)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        refresh(tokens)
    }

    fun refresh(uiTokens: RtkDesignTokens) {
        // CENTER_INSIDE only scales an image down to fit, never up.
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageTintList = ColorStateList.valueOf(uiTokens.colors.text.onBackground.shade1000)
    }
}
