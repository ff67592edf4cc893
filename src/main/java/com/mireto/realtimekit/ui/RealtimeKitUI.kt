/*
 * Wraps one RealtimeKitClient with its config and design tokens, and turns chat, poll and waitlist
 * events into three sticky Boolean flags. A listener sets its flag on the first matching event.
 * The flag stays true until the matching reset call, and repeated events while it is set change
 * nothing.
 */
package com.mireto.realtimekit.ui

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.RtkChatEventListener
import com.mireto.realtimekit.models.RtkMeetingInfo
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.polls.Poll
import com.mireto.realtimekit.polls.RtkPollsEventListener
import com.mireto.realtimekit.ui.callbacks.RtkJoinStageDialogCallback
import com.mireto.realtimekit.ui.callbacks.RtkMeetingScreenCallback
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.waitingroom.RtkWaitlistEventListener

/**
 * One meeting of the UI kit. It keeps the unread-chat, new-poll and new-waitlist flags that the
 * meeting options read to show their dots, and that the screens reset once seen.
 */
class RealtimeKitUI internal constructor(
    val meeting: RealtimeKitClient,
    val meetingInfo: RtkMeetingInfo?,
    val config: RealtimeKitUIConfig,
    val designTokens: RtkDesignTokens,
) {
    /**
     * Public mutable lists: callers add and remove callbacks directly, and this class neither
     * copies nor guards them.
     */
    val meetingScreenCallbacks = mutableListOf<RtkMeetingScreenCallback>()
    val joinStageDialogCallbacks = mutableListOf<RtkJoinStageDialogCallback>()

    private var unreadChat = false
    private var newPoll = false
    private var newWaitlistParticipant = false

    /**
     * The three listeners are registered during construction, and this class does not remove them.
     */
    init {
        meeting.addChatEventListener(object : RtkChatEventListener {
            override fun onNewChatMessage(message: ChatMessage) {
                unreadChat = true
            }
        })
        meeting.addPollsEventListener(object : RtkPollsEventListener {
            // Only new polls raise the flag; updates to known polls do not.
            override fun onNewPoll(poll: Poll) {
                newPoll = true
            }
        })
        meeting.addWaitlistEventListener(object : RtkWaitlistEventListener {
            override fun onWaitListParticipantJoined(participant: RtkRemoteParticipant) {
                newWaitlistParticipant = true
            }
        })
    }

    /**
     * JvmName avoids a clash with the getter produced for the meeting property, which already has
     * the JVM name getMeeting.
     */
    @JvmName("meeting")
    fun getMeeting(): RealtimeKitClient = meeting

    fun isUnreadChatAvailable() = unreadChat

    fun isNewPollAvailable() = newPoll

    fun isNewWaitlistParticipantAvailable() = newWaitlistParticipant

    fun resetNewChat() {
        unreadChat = false
    }

    fun resetNewPolls() {
        newPoll = false
    }

    fun resetParticipantsDot() {
        newWaitlistParticipant = false
    }
}
