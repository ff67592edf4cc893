/*
 * Binds one meeting participant's camera or screen-share video into a tile, falling back to an
 * avatar when the camera is off. The constructor styles the tile from the global design tokens.
 * refresh stores the participant, activates the name tag and avatar, and renders; for camera tiles
 * it also registers a listener that re-renders on video changes and toggles the pin icon. release
 * undoes refresh: it detaches the video view if this tile still holds it, unregisters the listener
 * and clears the participant, so calls pair refresh then release.
 */
package com.mireto.realtimekit.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.participants.RtkParticipantUpdateListener
import com.mireto.realtimekit.platform.VideoView
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.utils.displayDensity
import com.mireto.realtimekit.ui.utils.ViewUtils
import com.mireto.realtimekit.ui.view.avatarview.RtkAvatarView
import com.mireto.realtimekit.ui.view.nametagview.RtkNameTagView
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible

internal class PeerVideoViewHolder(private val view: View) {
    /**
     * Set by refresh and cleared by release; while it is null, refreshPinnedIcon does nothing.
     */
    private var participant: RtkMeetingParticipant? = null
    /**
     * Stays null for screen-share tiles, which register no listener.
     */
    private var participantUpdateListener: RtkParticipantUpdateListener? = null

    private val tvInitials: RtkAvatarView = view.findViewById(R.id.tvSelfInitials)
    private val tvName: RtkNameTagView = view.findViewById(R.id.tvName)
    private val cvVideoContainer: CardView = view.findViewById(R.id.cvVideoContainer)
    private val flVideoContainer = view.findViewById<RelativeLayout>(R.id.selfVideoRenderer)
    private val ivPinned = view.findViewById<View>(R.id.ivPinned)

    /**
     * Chooses which of the participant's two video views render and release work on; set by each
     * refresh.
     */
    private var isScreenShare = false

    init {
        applyUITokens()
    }

    private fun applyUITokens() {
        // The double-bang on tokens throws if the global design tokens have not been set before
        // this holder is built.
        cvVideoContainer.radius = tokens!!.borderRadius.getRadius(
            RtkBorderRadiusToken.BorderRadiusSize.TWO,
            view.displayDensity
        )
        cvVideoContainer.setCardBackgroundColor(tokens!!.colors.videoBackground)
        tvName.applyDesignTokens(tokens)
        tvInitials.applyDesignTokens(tokens)
    }

    private fun refreshPinnedIcon() {
        participant?.let {
            if (it.isPinned) {
                ivPinned.visible()
            } else {
                ivPinned.gone()
            }
        }
    }

    private fun releaseVideoViewIfAttachedToHeldView(
        videoView: VideoView, heldView: ViewGroup
    ) {
        // Removes the view only when this container is its parent, so a video view already
        // re-parented into another tile is left where it is.
        if (videoView.parent == heldView) {
            heldView.removeView(videoView)
        }
    }

    private fun render(participant: RtkMeetingParticipant) {
        val videoView = (if (isScreenShare) participant.getScreenShareVideoView() else participant.getVideoView())
        // Screen share ignores videoEnabled: only a camera tile with video off shows initials
        // instead of the container.
        if (!participant.videoEnabled && !isScreenShare) {
            flVideoContainer.gone()
            tvInitials.visible()
            return
        }

        // If the chosen view is null, the container is cleared and is still made visible below.
        flVideoContainer.removeAllViews()
        videoView?.let {
            (videoView.parent as? ViewGroup)?.removeView(videoView)
            flVideoContainer.addView(videoView)
        }

        flVideoContainer.visible()
        tvInitials.gone()
    }

    fun refresh(participant: RtkMeetingParticipant, isScreenShare: Boolean = false) {
        this.participant = participant
        tvName.activate(participant, isScreenShare)
        // The field is set before render below, which reads it to pick the video view.
        this.isScreenShare = isScreenShare
        tvInitials.activate(participant)
        render(participant)

        if (!isScreenShare) {
            val participantUpdateListener = object : RtkParticipantUpdateListener {
                override fun onAudioUpdate(participant: RtkMeetingParticipant, isEnabled: Boolean) {
                    super.onAudioUpdate(participant, isEnabled)
                }

                override fun onPinned(participant: RtkMeetingParticipant) {
                    super.onPinned(participant)
                    refreshPinnedIcon()
                }

                override fun onScreenShareUpdate(
                    participant: RtkMeetingParticipant, isScreenShare: Boolean
                ) {
                    super.onScreenShareUpdate(participant, isScreenShare)
                }

                override fun onUnpinned(participant: RtkMeetingParticipant) {
                    super.onUnpinned(participant)
                    refreshPinnedIcon()
                }

                override fun onUpdate(participant: RtkMeetingParticipant) {
                    super.onUpdate(participant)
                }

                override fun onVideoUpdate(participant: RtkMeetingParticipant, isEnabled: Boolean) {
                    super.onVideoUpdate(participant, isEnabled)
                    // Re-renders from the stored participant rather than the callback argument, so
                    // once release has cleared it this callback does nothing.
                    this@PeerVideoViewHolder.participant?.let { render(it) }
                }
            }
            participant.addParticipantUpdateListener(participantUpdateListener)
            this.participantUpdateListener = participantUpdateListener
        }
        // Runs for both tile kinds, so a screen-share tile still shows the pin state as of this
        // call, though it gets no later pin updates.
        refreshPinnedIcon()
    }

    fun release() {
        // Picks the same view kind that the last refresh rendered, using the stored flag.
        if (isScreenShare) {
            participant?.getScreenShareVideoView()?.let { videoView ->
                flVideoContainer.let {
                    releaseVideoViewIfAttachedToHeldView(videoView, it)
                }
            }
        } else {
            participant?.getVideoView()?.let { videoView ->
                flVideoContainer.let {
                    releaseVideoViewIfAttachedToHeldView(videoView, it)
                }
            }
        }

        // There is nothing to remove for screen-share tiles, whose listener field stays null.
        participantUpdateListener?.let {
            participant?.removeParticipantUpdateListener(it)
        }

        participant = null
        participantUpdateListener = null
    }
}
