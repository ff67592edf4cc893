/*
 * Gives header views a design-token background and hooks for subclasses. Every constructor path
 * runs init once, which applies the token background unless the layout sets android:background.
 * Callers can later call applyDesignTokens to retheme the view or activate to bind it to a
 * meeting.
 */
package com.mireto.realtimekit.ui.view.headers

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.util.AttributeSet
import androidx.annotation.CallSuper
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.ViewUtils

open class RtkHeaderView: ConstraintLayout {
    constructor(context: Context) : this(context, null)
    /**
     * The one-argument constructor delegates here, so it also runs init.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // The TypedArray has to be recycled, so the finally below releases it even if the
        // background check throws.
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.RtkHeaderView,
            defStyleAttr, defStyleRes)
        try {
            // Only apply the token background when the layout doesn't set one
            if(!ViewUtils.isBackgroundAttributeSet(array,
                    R.styleable.RtkHeaderView_android_background))
                applyBackground(tokens)
        } finally {
            array.recycle()
        }
    }

    fun applyBackground(designTokens: RtkDesignTokens) {
        setBackgroundColor(designTokens.colors.background.shade900)
    }

    @CallSuper
    open fun applyDesignTokens(designTokens: RtkDesignTokens) {
        applyBackground(designTokens)
    }

    /**
     * Empty here; subclasses override it to bind their child views to the meeting.
     */
    @CallSuper
    open fun activate(meeting: RealtimeKitClient) { }

}
