/*
 * Styles a Material text input from the design tokens. Each constructor applies the shared tokens,
 * and refresh can be called later with other tokens to restyle the same field.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.Utils.px
import com.mireto.realtimekit.ui.utils.ViewUtils.setBackground
import com.google.android.material.textfield.TextInputEditText

class RtkInputField : TextInputEditText {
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
        setBackground(
            uiTokens.borderRadius, uiTokens.colors.background.shade1000
        )
        setTextColor(uiTokens.colors.text.onBackground.shade1000)
        setHintTextColor(uiTokens.colors.text.onBackground.shade900)
        // Set after the background so these are the last padding values applied, whatever the
        // background call did; horizontal padding is twice the vertical.
        setPadding(16.px, 8.px, 16.px, 8.px)
    }
}
