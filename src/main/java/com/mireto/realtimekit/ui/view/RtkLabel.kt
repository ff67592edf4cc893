/*
 * Text view that takes its text color from the tokens' on-background shade and its size from the
 * TokenRepo font-size repository, applied at construction.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import com.mireto.realtimekit.ui.designtokens.TokenRepo
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens
import com.google.android.material.textview.MaterialTextView

class RtkLabel : MaterialTextView {
    /**
     * Delegates to the two-argument constructor, so refresh runs exactly once.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        refresh()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        refresh()
    }

    /**
     * Defaults to the global tokens; the font size always comes from TokenRepo, whatever tokens
     * are passed.
     */
    fun refresh(
        token: RtkDesignTokens = tokens
    ) {
        setTextColor(token.colors.text.onBackground.shade1000)
        textSize = TokenRepo.fontSizeRepo.getFontSize()
    }
}
