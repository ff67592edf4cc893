/*
 * Bottom sheet listing a host's actions on one participant: mute audio, mute video, invite to or
 * remove from stage, kick, pin or unpin, and cancel. Each row is shown only when the local user's
 * host permissions and the participant's state allow it, and is hidden otherwise. Every action
 * calls the participant or stage API and then dismisses the sheet. The participant arrives through
 * the secondary constructor. A sheet recreated without one dismisses itself before reading it. The
 * meeting and the local user check are lazy, so they are read only once the view is built.
 */
package com.mireto.realtimekit.ui.screens.participant

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible
import com.mireto.realtimekit.ui.view.RtkImageView
import com.mireto.realtimekit.ui.view.RtkLabel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class ParticipantHostControlsBottomSheet() :
    BottomSheetDialogFragment() {
    /**
     * Set by the list when it opens the sheet. The system recreates the sheet (on a turn or a
     * restore) through the no-argument constructor, without a participant, and that sheet closes.
     */
    private lateinit var participant: RtkMeetingParticipant

    constructor(participant: RtkMeetingParticipant) : this() {
        this.participant = participant
    }

    /**
     * Lazy, so the meeting is looked up on first use in onViewCreated rather than at construction.
     */
    private val meeting by lazy { RealtimeKitUIBuilder.getRealtimeKitUI().getMeeting() }
    /**
     * Computed on first use, when the view is built, so a meeting must exist by then.
     */
    private val isParticipantLocalUser by lazy { participant.id == meeting.localUser.id }

    /**
     * The style is set before super.onCreate so that the dialog, which is built later, uses the
     * bottom sheet theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_participant_host_controls, container, false)
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading an uninitialized lateinit would throw. dismissAllowingStateLoss does not throw
        // if the state has already been saved.
        if (!::participant.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        // Apply dark background drawable with radius
        val rlHostContainer = view.findViewById<View>(R.id.rlHostContainer)
        val drawable = GradientDrawable()
        drawable.setColor(tokens.colors.background.shade900)
        val radius = tokens.borderRadius.getRadius(
            RtkBorderRadiusToken.BorderRadiusSize.TWO,
            requireContext().resources.displayMetrics.density
        )
        // Eight values form x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the two top corners are rounded.
        drawable.cornerRadii = floatArrayOf(
            radius,
            radius,
            radius,
            radius,
            0f,
            0f,
            0f,
            0f
        )
        rlHostContainer.background = drawable

        // Set participant name
        view.findViewById<TextView>(R.id.tvParticipantName).text = participant.name

        // Determine the type of meeting
        val isOnStage = participant.stageStatus == StageStatus.ON_STAGE
        // This is true when the meeting type is GROUP_CALL. In a group call, the audio, video and
        // pin rows therefore do not require the participant to be on stage.
        val isLiveStream = meeting.meta.meetingType == RtkMeetingType.GROUP_CALL

        // Mute audio option
        val rlAudio = view.findViewById<View>(R.id.rlAudio)
        // All three must hold. For example, a participant with audio on, in a webinar but not on
        // stage, gets no mute row even if the host can mute.
        if (participant.audioEnabled &&
            meeting.localUser.permissions.host.canMuteAudio &&
            (isOnStage || isLiveStream)
        ) {
            rlAudio.visible()
            rlAudio.setOnClickListener {
                // The local user is muted through the self-participant API with an empty callback;
                // anyone else is muted through the remote-participant API.
                if (isParticipantLocalUser) {
                    (participant as RtkSelfParticipant).disableAudio {}
                } else {
                    (participant as RtkRemoteParticipant).disableAudio()
                }

                dismiss()
            }
        } else {
            rlAudio.gone()
        }

        // Mute video option
        val rlVideo = view.findViewById<View>(R.id.rlVideo)
        if (participant.videoEnabled &&
            meeting.localUser.permissions.host.canMuteVideo &&
            (isOnStage || isLiveStream)
        ) {
            rlVideo.visible()
            rlVideo.setOnClickListener {
                if (isParticipantLocalUser) {
                    (participant as RtkSelfParticipant).disableVideo {}
                } else {
                    (participant as RtkRemoteParticipant).disableVideo()
                }

                dismiss()
            }
        } else {
            rlVideo.gone()
        }

        // Add/Remove from stage option
        val rlStageAddRemove = view.findViewById<View>(R.id.rlStageAddRemove)
        // Stage controls appear only in webinar or livestream meetings, never for the local user,
        // and only if the host can accept requests.
        if (!isParticipantLocalUser &&
            (meeting.meta.meetingType == RtkMeetingType.WEBINAR || meeting.meta.meetingType == RtkMeetingType.LIVESTREAM) &&
            meeting.localUser.permissions.host.canAcceptRequests
        ) {
            val tvAddRemoveFromStage = rlStageAddRemove.findViewById<RtkLabel>(R.id.tvAddRemoveFromStage)
            val ivAddRemoveFromStage = rlStageAddRemove.findViewById<RtkImageView>(R.id.ivAddRemoveFromStage)
            // A participant who is on stage or already accepted gets a remove option; any other
            // status gets an invite. Both act on userId, not id.
            if (participant.stageStatus == StageStatus.ON_STAGE ||
                participant.stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE
            ) {
                tvAddRemoveFromStage.setText(R.string.rtkhostcontrols_option_remove_from_stage)
                ivAddRemoveFromStage.setImageResource(R.drawable.ic_leave_stage_24)
                rlStageAddRemove.setOnClickListener {
                    meeting.stage.kick(userIds = listOf(participant.userId))
                    dismiss()
                }
            } else {
                tvAddRemoveFromStage.setText(R.string.rtkhostcontrols_option_invite_to_stage)
                ivAddRemoveFromStage.setImageResource(R.drawable.ic_join_stage_24)
                rlStageAddRemove.setOnClickListener {
                    meeting.stage.grantAccess(userIds = listOf(participant.userId))
                    dismiss()
                }
            }
            rlStageAddRemove.visible()
        } else {
            rlStageAddRemove.gone()
        }

        // Kick option
        val rlKick = view.findViewById<View>(R.id.rlKick)
        // Kick is offered for anyone but the local user. The label and icon use the danger colour.
        if (!isParticipantLocalUser &&
            meeting.localUser.permissions.host.canKickParticipant
        ) {
            view.findViewById<TextView>(R.id.tvKick).setTextColor(tokens.colors.status.danger)
            view.findViewById<ImageView>(R.id.ivKick).imageTintList =
                ColorStateList.valueOf(tokens.colors.status.danger)
            rlKick.visible()
            rlKick.setOnClickListener {
                (participant as RtkRemoteParticipant).kick()
                dismiss()
            }
        } else {
            rlKick.gone()
        }

        // Pin participant option
        val rlPin = view.findViewById<View>(R.id.rlPin)
        // Unlike stage and kick, pin is also offered for the local user.
        if (meeting.localUser.permissions.host.canPinParticipant &&
            (isOnStage || isLiveStream)
        ) {
            rlPin.visible()
            val tvPin = view.findViewById<TextView>(R.id.tvPin)
            val ivPin = view.findViewById<ImageView>(R.id.ivPin)
            // The label reflects the pin state when the sheet is built, but the click below reads
            // isPinned again, so it toggles from the state at click time.
            if (participant.isPinned) {
                tvPin.text = "Unpin"
                ivPin.setImageResource(R.drawable.ic_unpin)
            } else {
                tvPin.text = "Pin"
                ivPin.setImageResource(R.drawable.ic_pin)
            }

            rlPin.setOnClickListener {
                if (participant.isPinned) {
                    participant.unpin()
                } else {
                    participant.pin()
                }
                dismiss()
            }
        } else {
            rlPin.gone()
        }

        // Cancel only closes the sheet and takes no action.
        view.findViewById<View>(R.id.rlCancel).setOnClickListener {
            dismiss()
        }
    }
}
