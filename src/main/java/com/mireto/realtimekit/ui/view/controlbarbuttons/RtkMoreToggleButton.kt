/*
 * Shows a control-bar button with a "more" icon and label, and holds the meeting given to activate
 * only until the view leaves its window, when that reference is dropped before the superclass
 * handles detachment.
 */
package com.mireto.realtimekit.ui.view.controlbarbuttons

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.CallSuper
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ui.R

class RtkMoreToggleButton : RtkControlBarButton {
    private var meeting: RealtimeKitClient? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    /**
     * Replaces any earlier meeting; no listener or click handler is registered here, so detachment
     * only needs to clear the field.
     */
    fun activate(meeting: RealtimeKitClient) {
        this.meeting = meeting
    }

    override val defaultIconResId get() = R.drawable.ic_more

    override val defaultLabelResId: Int get() {
        return R.string.rtkmoretogglebutton_label
    }

    @CallSuper
    override fun onDetachedFromWindow() {
        meeting = null
        super.onDetachedFromWindow()
    }
}
