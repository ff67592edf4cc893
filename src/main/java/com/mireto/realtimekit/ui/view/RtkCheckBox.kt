/*
 * A checkbox whose tint, text color and text size come from design tokens: both attribute-taking
 * constructors apply the global tokens, and refresh can reapply any other token set later.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckBox

import com.mireto.realtimekit.ui.designtokens.TokenRepo
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens

class RtkCheckBox : AppCompatCheckBox {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Throws if the global tokens are not yet set when the view is inflated.
        refresh(tokens!!)
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        refresh(tokens!!)
    }

    fun refresh(uiTokens: RtkDesignTokens) {
        buttonTintList = ColorStateList.valueOf(uiTokens.colors.brand.shade500)
        setTextColor(uiTokens.colors.text.onBackground.shade1000)
        setTextSize(TokenRepo.fontSizeRepo.getFontSize())
        // Clears any text transformation, such as all-caps from a theme, so the label shows as
        // written.
        transformationMethod = null
    }
}
