/*
 * Inflates the full-screen loader layout into this view and colors it from the global design
 * tokens: the background uses shade1000 and the progress bar's indeterminate tint uses brand
 * shade500. Both inflating constructors do identical work; the one-argument constructor reaches it
 * by delegating with null attributes.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens

/**
 * A full-screen loading indicator.
 */
internal class RtkLoaderView : LinearLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.full_screen_loader, this)
        setBackgroundColor(tokens.colors.background.shade1000)

        val pb: ProgressBar = findViewById(R.id.pbLoader)
        // The tint is set in code, so it replaces any tint the layout declares for pbLoader.
        pb.indeterminateTintList = ColorStateList.valueOf(tokens.colors.brand.shade500)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.full_screen_loader, this)
        setBackgroundColor(tokens.colors.background.shade1000)

        val pb: ProgressBar = findViewById(R.id.pbLoader)
        pb.indeterminateTintList = ColorStateList.valueOf(tokens.colors.brand.shade500)
    }
}
