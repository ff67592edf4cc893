/*
 * Hosts the view_video_peer layout inside a LinearLayout and hands participant rendering to a
 * PeerVideoViewHolder built from the inflated root. refresh only delegates to the holder, so a
 * constructor must have inflated the layout first, because the holder is lateinit. Removing any
 * child view releases the holder.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.ui.R
import java.util.Objects

internal class RtkVideoPeer : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // With this view as the root, inflate attaches the layout and returns the root;
        // requireNonNull throws rather than building a holder from null.
        inflate(context, R.layout.view_video_peer, this).also {
            peerVideoViewHolder = PeerVideoViewHolder(Objects.requireNonNull(it))
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.view_video_peer, this).also {
            peerVideoViewHolder = PeerVideoViewHolder(Objects.requireNonNull(it))
        }
    }

    private lateinit var peerVideoViewHolder: PeerVideoViewHolder

    fun refresh(participant: RtkMeetingParticipant, isScreenShare: Boolean = false) {
        peerVideoViewHolder.refresh(participant, isScreenShare)
    }

    /**
     * Runs for the removal of any child, not only the video view.
     */
    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        peerVideoViewHolder.release()
    }
}
