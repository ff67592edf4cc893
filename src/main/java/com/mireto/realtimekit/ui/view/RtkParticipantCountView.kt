/*
 * A single-line text view showing a meeting's total participant count, using a singular or plural
 * string. activate stores the client, registers a participants listener and writes the count from
 * meeting.participants. Only onUpdate acts after that: it recomputes the text from the
 * participants object it receives, and every other callback just delegates to the interface
 * default. Styling follows the same pattern as the title view: init applies the token background
 * and text color where the XML leaves them unset, and applyDesignTokens forces both. Detaching
 * unregisters the listener and clears meeting, so activate must run again after reattachment.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.RtkParticipant
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.participants.RtkParticipantsEventListener
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.ViewUtils
import com.mireto.realtimekit.ui.utils.displayDensity
import android.graphics.drawable.GradientDrawable

class RtkParticipantCountView : AppCompatTextView {

    private var meeting: RealtimeKitClient? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        init(context, attrs, defStyleAttr)
    }

    fun activate(meeting: RealtimeKitClient) {
        this.meeting = meeting
        // The count is written right away from the current participants, so the text is correct
        // before the first onUpdate.
        this.meeting?.addParticipantsEventListener(participantsEventListener)
        updateState(meeting.participants)
    }

    override fun onDetachedFromWindow() {
        // The listener is removed before meeting is nulled, because the removal needs the
        // reference.
        meeting?.removeParticipantsEventListener(participantsEventListener)
        meeting = null
        super.onDetachedFromWindow()
    }

    /**
     * Overrides background and text color even when they were set in XML.
     */
    fun applyDesignTokens(tokens: RtkDesignTokens) {
        applyBackground(tokens)
        applyTextColor(tokens)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        setSingleLine(true)

        // Passes defStyleRes 0; the TypedArray is recycled in finally even if a check throws.
        val a = context.obtainStyledAttributes(attrs, R.styleable.RtkParticipantCountView, defStyleAttr, 0)
        try {
            val isBackgroundSet = ViewUtils.isBackgroundAttributeSet(a, R.styleable.RtkParticipantCountView_android_background)
            if (!isBackgroundSet) {
                applyBackground(tokens)
            }

            val isTextColorSet = ViewUtils.isTextColorAttributeSet(a, R.styleable.RtkParticipantCountView_android_textColor)
            if (!isTextColorSet) {
                applyTextColor(tokens)
            }
        } finally {
            a.recycle()
        }
    }

    private fun applyBackground(tokens: RtkDesignTokens) {
        val background = GradientDrawable().apply {
            setColor(tokens.colors.background.shade900)
            cornerRadius = tokens.borderRadius.getRadius(RtkBorderRadiusToken.BorderRadiusSize.ONE, displayDensity)
        }
        setBackground(background)
    }

    private fun applyTextColor(tokens: RtkDesignTokens) {
        // Uses onBackground shade700, a different shade from the one the meeting title uses.
        setTextColor(tokens.colors.text.onBackground.shade700)
    }

    /**
     * Only an exact count of 1 picks the singular string. For example, 1 formats
     * rtkparticipantcountview_label with 1, while 0 or 5 format the plural string with that
     * number.
     */
    private fun updateState(participants: RtkParticipants) {
        val count = participants.totalCount
        val participantCountText =
            if (count == 1) {
                context.getString(R.string.rtkparticipantcountview_label, count)
            } else {
                context.getString(R.string.rtkparticipantcountview_label_plural, count)
            }
        text = participantCountText
    }

    /**
     * Kept in a field so the same instance can be removed on detach.
     */
    private val participantsEventListener = object : RtkParticipantsEventListener {
        override fun onActiveParticipantsChanged(active: List<RtkRemoteParticipant>) {
            super.onActiveParticipantsChanged(active)
        }

        override fun onActiveSpeakerChanged(participant: RtkRemoteParticipant?) {
            super.onActiveSpeakerChanged(participant)
        }

        override fun onAllParticipantsUpdated(allParticipants: List<RtkParticipant>) {
            super.onAllParticipantsUpdated(allParticipants)
        }

        override fun onAudioUpdate(participant: RtkRemoteParticipant, isEnabled: Boolean) {
            super.onAudioUpdate(participant, isEnabled)
        }

        override fun onNewBroadcastMessage(type: String, payload: Map<String, Any?>) {
            super.onNewBroadcastMessage(type, payload)
        }

        override fun onParticipantJoin(participant: RtkRemoteParticipant) {
            super.onParticipantJoin(participant)
        }

        override fun onParticipantLeave(participant: RtkRemoteParticipant) {
            super.onParticipantLeave(participant)
        }

        override fun onParticipantPinned(participant: RtkRemoteParticipant) {
            super.onParticipantPinned(participant)
        }

        override fun onParticipantUnpinned(participant: RtkRemoteParticipant) {
            super.onParticipantUnpinned(participant)
        }

        override fun onScreenShareUpdate(participant: RtkRemoteParticipant, isEnabled: Boolean) {
            super.onScreenShareUpdate(participant, isEnabled)
        }

        override fun onUpdate(participants: RtkParticipants) {
            super.onUpdate(participants)
            // After detach, meeting is null, so a late onUpdate leaves the text as it was.
            if (meeting != null) {
                updateState(participants)
            }
        }

        override fun onVideoUpdate(participant: RtkRemoteParticipant, isEnabled: Boolean) {
            super.onVideoUpdate(participant, isEnabled)
        }

    }
}
