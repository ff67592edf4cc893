/*
 * Shows a full-screen error message with a retry button, styled from the shared tokens. Each
 * constructor that takes attributes inflates the same layout, finds the message and button,
 * colours the text with the danger colour and the background with the darkest background shade.
 * The one-argument constructor passes null attributes into that path. Callers then use refresh to
 * set the message and retry action.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.view.button.RtkButton

class RtkErrorView : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.full_screen_error, this)

        this.tvMessage = findViewById(R.id.tvErrorMessage)
        this.btnRetry = findViewById(R.id.btnRetry)
        tvMessage.setTextColor(tokens.colors.status.danger)
        setBackgroundColor(tokens.colors.background.shade1000)
        applyDesignTokens(tokens)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.full_screen_error, this)

        this.tvMessage = findViewById(R.id.tvErrorMessage)
        this.btnRetry = findViewById(R.id.btnRetry)

        tvMessage.setTextColor(tokens.colors.status.danger)
        setBackgroundColor(tokens.colors.background.shade1000)
        applyDesignTokens(tokens)
    }

    /**
     * lateinit with no initializer, so the values assigned in the constructor bodies above are
     * kept.
     */
    private lateinit var tvMessage: TextView
    private lateinit var btnRetry: RtkButton

    private fun applyDesignTokens(designTokens: RtkDesignTokens) {
        btnRetry.applyDesignTokens(designTokens)
    }

    /**
     * Each call replaces the button's previous click listener, so only the latest onRetryClicked
     * runs.
     */
    fun refresh(errorMessage: String, onRetryClicked: () -> Unit) {
        tvMessage.text = errorMessage
        btnRetry.setOnClickListener {
            onRetryClicked()
        }
    }
}
