/*
 * Shows a meeting's livestream viewer count as a bare number inside the inflated livestream_viewer
 * layout. refresh moves the registration: it unregisters the previous listener from the previous
 * client, stores the new client, builds a new listener that writes each count into tvCount, and
 * registers it. On attach the stored listener is removed and added again, and on detach it is
 * removed. As a result, counts arrive only while the view is attached and after refresh has been
 * called at least once.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.livestream.LivestreamState
import com.mireto.realtimekit.livestream.RtkLivestreamData
import com.mireto.realtimekit.livestream.RtkLivestreamEventListener
import com.mireto.realtimekit.ui.R

class RtkLivestreamViewerCount : LinearLayout {
    /**
     * Set by both inflating constructors; the one-argument constructor reaches it through the
     * two-argument one with null attributes.
     */
    private lateinit var tvCount: RtkLabel
    private var meeting: RealtimeKitClient? = null
    private var livestreamListener: RtkLivestreamEventListener? = null
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.livestream_viewer, this)
        tvCount = this.findViewById(R.id.tvCount)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.livestream_viewer, this)
        tvCount = this.findViewById(R.id.tvCount)
    }

    fun refresh(meeting: RealtimeKitClient) {
        // Unregisters from the old client before the field is overwritten, so the old client can
        // no longer write counts into this view.
        livestreamListener?.let { this.meeting?.removeLivestreamEventListener(it) }
        this.meeting = meeting
        val listener = object : RtkLivestreamEventListener {
            override fun onLivestreamError(error: String) {
                super.onLivestreamError(error)
            }

            override fun onLivestreamStateChanged(
                oldState: LivestreamState,
                newState: LivestreamState
            ) {
                super.onLivestreamStateChanged(oldState, newState)
            }

            override fun onLivestreamUpdate(data: RtkLivestreamData) {
                super.onLivestreamUpdate(data)
            }

            override fun onViewerCountUpdated(count: Int) {
                super.onViewerCountUpdated(count)
                println("RealtimeKitClient | RtkLivestreamViewerCount onViewerCountUpdated $count")
                // Shows the raw integer, so a count of 42 displays "42". Until the first update,
                // the text is whatever the layout declares.
                tvCount.text = "$count"
            }

        }
        livestreamListener = listener
        meeting.addLivestreamEventListener(listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        livestreamListener?.let {
            // Removing before adding keeps a listener that refresh registered while the view was
            // attached from being added a second time.
            meeting?.removeLivestreamEventListener(it)
            meeting?.addLivestreamEventListener(it)
        }
    }

    override fun onDetachedFromWindow() {
        livestreamListener?.let { meeting?.removeLivestreamEventListener(it) }
        super.onDetachedFromWindow()
    }

}
