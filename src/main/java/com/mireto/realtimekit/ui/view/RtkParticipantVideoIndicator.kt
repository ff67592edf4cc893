package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.participants.RtkParticipantUpdateListener
import com.mireto.realtimekit.ui.R

/**
 * UI flag indicating the video status of a participant in a meeting
 */
class RtkParticipantVideoIndicator : AppCompatImageView {

    /**
     * Null until activate is called; while it is null, refresh shows the video-off icon and label.
     */
    private var participant: RtkMeetingParticipant? = null
    private val participantUpdateListener = object : RtkParticipantUpdateListener {
        override fun onVideoUpdate(participant: RtkMeetingParticipant, isEnabled: Boolean) {
            super.onVideoUpdate(participant, isEnabled)
            // Refreshes from the stored participant's videoEnabled rather than from isEnabled, so
            // the icon follows the participant passed to activate.
            this@RtkParticipantVideoIndicator.refresh()
        }
    }

    /**
     * Delegates to the two-argument constructor, so every view starts in the video-off state.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setImageResource(R.drawable.ic_video_off)
        contentDescription = context.getString(R.string.rtk_label_video_disabled)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        setImageResource(R.drawable.ic_video_off)
        contentDescription = context.getString(R.string.rtk_label_video_disabled)
    }


    /**
     * Sync UI indicator with current video status of the participant
     */
    private fun refresh() {
        // With a participant set, videoEnabled picks the icon and content description, and the
        // early return skips the video-off fallback below.
        participant?.let {
            if (it.videoEnabled) {
                setImageResource(R.drawable.ic_video)
                contentDescription = context.getString(R.string.rtk_label_video_enabled)
            } else {
                setImageResource(R.drawable.ic_video_off)
                contentDescription = context.getString(R.string.rtk_label_video_disabled)
            }
            return@refresh
        }
        setImageResource(R.drawable.ic_video_off)
        contentDescription = context.getString(R.string.rtk_label_video_disabled)
    }

    /**
     * Activate the video indicator for the passed [participant].
     *
     * The participant passed in param is consumed as the state source of truth for video indicator UI.
     *
     * It involves registering a [RtkParticipantUpdateListener] to obtain callbacks with update events
     * on the participant.
     *
     * @param  participant [RtkMeetingParticipant] participant whose video status is used as the
     * state source of truth for this UI indicator view.
     */
    fun activate(participant: RtkMeetingParticipant) {
        // Removing before adding means calling activate twice with the same participant leaves one
        // registration, not two.
        this.participant?.removeParticipantUpdateListener(participantUpdateListener)
        this.participant = participant
        this.participant?.addParticipantUpdateListener(participantUpdateListener)
        // Syncs right away, since the listener only reports later video changes.
        this.refresh()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        participant?.removeParticipantUpdateListener(participantUpdateListener)
        participant?.addParticipantUpdateListener(participantUpdateListener)
        refresh()
    }

    override fun onDetachedFromWindow() {
        participant?.removeParticipantUpdateListener(participantUpdateListener)
        super.onDetachedFromWindow()
    }
}
