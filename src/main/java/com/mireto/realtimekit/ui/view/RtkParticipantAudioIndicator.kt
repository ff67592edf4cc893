/*
 * A microphone icon showing whether one participant's audio is enabled. It starts as mic-off.
 * activate moves the update listener from the old participant to the new one and refreshes.
 * onAudioUpdate triggers refresh, attaching re-registers and refreshes so changes missed while
 * detached are shown, and detaching unregisters. refresh reads participant.audioEnabled directly
 * and treats a missing participant as muted.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.participants.RtkParticipantUpdateListener
import com.mireto.realtimekit.ui.R

internal class RtkParticipantAudioIndicator : AppCompatImageView {
    private var participant: RtkMeetingParticipant? = null
    /**
     * Only onAudioUpdate acts; the others delegate to the interface defaults. refresh reads the
     * stored participant, not the callback arguments.
     */
    private val participantUpdateListener = object : RtkParticipantUpdateListener {
        override fun onAudioUpdate(participant: RtkMeetingParticipant, isEnabled: Boolean) {
            super.onAudioUpdate(participant, isEnabled)
            refresh()
        }

        override fun onPinned(participant: RtkMeetingParticipant) {
            super.onPinned(participant)
        }

        override fun onScreenShareUpdate(
            participant: RtkMeetingParticipant,
            isEnabled: Boolean
        ) {
            super.onScreenShareUpdate(participant, isEnabled)
        }

        override fun onUnpinned(participant: RtkMeetingParticipant) {
            super.onUnpinned(participant)
        }

        override fun onUpdate(participant: RtkMeetingParticipant) {
            super.onUpdate(participant)
        }

        override fun onVideoUpdate(participant: RtkMeetingParticipant, isEnabled: Boolean) {
            super.onVideoUpdate(participant, isEnabled)
        }

    }

    constructor(context: Context) : this(context, null)

    /**
     * Starts as mic-off so that, before activate, the icon and content description match what
     * refresh gives for a null participant.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setImageResource(R.drawable.ic_mic_off)
        contentDescription = context.getString(R.string.rtk_label_mic_disabled)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setImageResource(R.drawable.ic_mic_off)
        contentDescription = context.getString(R.string.rtk_label_mic_disabled)
    }

    fun activate(participant: RtkMeetingParticipant) {
        // Unregisters from the previous participant first, so that participant's audio changes no
        // longer repaint this view.
        this.participant?.removeParticipantUpdateListener(participantUpdateListener)
        this.participant = participant
        this.participant?.addParticipantUpdateListener(participantUpdateListener)

        refresh()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding avoids a second registration when activate already ran while the
        // view was attached.
        participant?.removeParticipantUpdateListener(participantUpdateListener)
        participant?.addParticipantUpdateListener(participantUpdateListener)
        refresh()
    }

    override fun onDetachedFromWindow() {
        participant?.removeParticipantUpdateListener(participantUpdateListener)
        super.onDetachedFromWindow()
    }

    fun refresh() {
        // A null participant gives false, which shows mic-off.
        val isParticipantAudioEnabled = participant?.audioEnabled ?: false
        if (isParticipantAudioEnabled) {
            setImageResource(R.drawable.ic_mic)
            // The content description changes together with the icon, so accessibility services
            // announce the same state that is drawn.
            contentDescription = context.getString(R.string.rtk_label_mic_enabled)
        } else {
            setImageResource(R.drawable.ic_mic_off)
            contentDescription = context.getString(R.string.rtk_label_mic_disabled)
        }
    }
}
