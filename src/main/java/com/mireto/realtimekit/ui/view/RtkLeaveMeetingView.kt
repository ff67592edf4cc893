/*
 * Shows a modal dialog where the local user can leave the meeting, end it for everyone, or go back
 * from a connected room to its parent meeting. onCreate inflates the layout, then binds and styles
 * each child view. It wires click handlers that call the RealtimeKitClient passed at construction.
 * It then shows or hides the two optional buttons based on the user's permissions and the
 * connected-meeting state. Leave and end-for-all close the dialog right after sending their
 * request, without waiting for any result.
 */
package com.mireto.realtimekit.ui.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.getTokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.utils.Utils.px
import com.mireto.realtimekit.ui.utils.ViewUtils.setBackground
import com.mireto.realtimekit.ui.view.button.RtkButton
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible

/**
 * The meeting is kept for the dialog's lifetime and is read both while building the view and later
 * inside the click handlers.
 */
internal class RtkLeaveMeetingView(context: Context, private val meeting: RealtimeKitClient) :
    Dialog(context) {

    private lateinit var clDialogContainer: ConstraintLayout
    private lateinit var dlaTitle: RtkLabel
    private lateinit var dlaMessage: RtkLabel
    private lateinit var dbCancel: RtkButton
    private lateinit var dbLeave: RtkButton
    private lateinit var divClose: RtkImageView
    private lateinit var dbEndCall: RtkButton
    private lateinit var dbGoBackToMainRoom: RtkButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_leave_call)

        clDialogContainer = findViewById(R.id.clDialogContainer)
        clDialogContainer.setBackground(
            radiusToken = RtkBorderRadiusToken.Sharp,
            color = getTokens().colors.background.shade900,
        )

        dlaTitle = findViewById(R.id.dlaTitle)
        dlaMessage = findViewById(R.id.dlaMessage)
        dbCancel = findViewById(R.id.dbCancel)
        // The leave button binds the layout view with id dbEndCall, and the end-for-all button
        // binds dbEndCallAll, so a layout change must keep these pairings.
        dbLeave = findViewById(R.id.dbEndCall)
        divClose = findViewById(R.id.divClose)
        dbEndCall = findViewById(R.id.dbEndCallAll)
        dbGoBackToMainRoom = findViewById(R.id.dbGoBackToMainRoom)

        dlaMessage.setTextColor(getTokens().colors.text.onBackground.shade1000)
        dlaTitle.setTextColor(getTokens().colors.text.onBackground.shade1000)
        dlaTitle.textSize = 8.px.toFloat()

        dbCancel.applyDesignTokens(getTokens())
        dbLeave.applyDesignTokens(getTokens())
        dbEndCall.applyDesignTokens(getTokens())
        dbGoBackToMainRoom.applyDesignTokens(getTokens())

        // close listeners
        divClose.setOnClickListener { dismiss() }
        dbLeave.setOnClickListener {
            // Both callbacks are empty, so success and failure of leaving are ignored and the
            // dialog closes at once.
            meeting.leaveRoom({}, { _ -> })
            dismiss()
        }
        dbCancel.setOnClickListener { dismiss() }

        // end call for all
        if (meeting.localUser.permissions.host.canKickParticipant) {
            dbEndCall.visible()
            dbEndCall.setOnClickListener {
                meeting.participants.kickAll()
                dismiss()
            }
        } else {
            dbEndCall.gone()
        }

        meeting.localUser.permissions.connectedMeetings.let {
            // The go-back button is offered only when connected meetings are active and the local
            // user is listed as a participant of one of them.
            if (meeting.connectedMeetings.isActive &&
                meeting.connectedMeetings.meetings.any { meet ->
                    meet.participants.any { participant -> participant.id == meeting.localUser.userId }
                }
            ) {
                if (it.canSwitchToParentMeeting) {
                    dbGoBackToMainRoom.visible()
                    dbGoBackToMainRoom.setOnClickListener {
                        // The room is looked up again at click time instead of reusing the
                        // visibility check; if no room or no parent meeting is found, nobody is
                        // moved and the dialog stays open.
                        val currentRoomId = meeting.connectedMeetings.meetings.find { meet ->
                            meet.participants.any { participant ->
                                participant.id == meeting.localUser.userId
                            }
                        }?.id
                        val parentMeetingId = meeting.connectedMeetings.parentMeeting?.id

                        if (currentRoomId != null && parentMeetingId != null) {
                            meeting.connectedMeetings.moveParticipants(
                                currentRoomId,
                                parentMeetingId,
                                listOf(meeting.localUser.userId),
                                onResult = {},
                            )

                            dismiss()
                        }
                    }
                    // Returning here skips the gone() call below, which hides the button in every
                    // other case: connected meetings inactive, user in no listed room, or no
                    // permission to switch.
                    return
                }
            }
        }
        dbGoBackToMainRoom.gone()
    }
}
