/*
 * Declares the public meeting client contract. Callers reach the meeting's features (stage, chat,
 * polls, recording, plugins and others) through read-only properties. Lifecycle steps are driven
 * by init, joinRoom, leaveRoom and release, and every one of them reports its outcome through an
 * onSuccess or onFailure callback rather than a return value. Event delivery is set up through
 * paired add and remove methods, one pair for each listener type. Logging can be switched on or
 * off, optionally with a minimum severity.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.ai.RtkAi
import com.mireto.realtimekit.ai.RtkAiEventListener
import com.mireto.realtimekit.chat.RtkChat
import com.mireto.realtimekit.chat.RtkChatEventListener
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetings
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingsEventListener
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.events.RtkDataUpdateListener
import com.mireto.realtimekit.livestream.RtkLivestream
import com.mireto.realtimekit.livestream.RtkLivestreamEventListener
import com.mireto.realtimekit.meta.RtkMeta
import com.mireto.realtimekit.models.RtkMeetingInfo
import com.mireto.realtimekit.observability.LogSeverity
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.participants.RtkParticipantsEventListener
import com.mireto.realtimekit.plugins.RtkPlugins
import com.mireto.realtimekit.plugins.RtkPluginsEventListener
import com.mireto.realtimekit.polls.RtkPolls
import com.mireto.realtimekit.polls.RtkPollsEventListener
import com.mireto.realtimekit.recording.RtkRecording
import com.mireto.realtimekit.recording.RtkRecordingEventListener
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.stage.RtkStage
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.store.RtkStoreManager
import com.mireto.realtimekit.waitingroom.RtkWaitlistEventListener

/**
 * Implementations must provide every property and method. The interface itself holds no state and
 * enforces no call order.
 */
interface IRealtimeKitClient {
    /**
     * This is the only nullable feature property, so callers must handle a missing local
     * participant.
     */
    val localUser: RtkSelfParticipant?

    val stage: RtkStage
    val livestream: RtkLivestream
    val participants: RtkParticipants
    val chat: RtkChat
    val ai: RtkAi
    val stores: RtkStoreManager
    val polls: RtkPolls
    val recording: RtkRecording
    val connectedMeetings: RtkConnectedMeetings
    val plugins: RtkPlugins
    /**
     * It records a UI kit name and version as plain strings. Nothing is returned and no callback
     * is taken.
     */
    fun setUiKitInfo(
        name: String,
        version: String,
    )

    /**
     * Meeting details arrive as an RtkMeetingInfo. The result comes back only through the
     * callbacks, with failures carried as a MeetingError.
     */
    fun init(
        meetingInfo: RtkMeetingInfo,
        onSuccess: () -> Unit,
        onFailure: (MeetingError) -> Unit,
    )

    /**
     * It takes no meeting details of its own, so it works from whatever state the client already
     * holds.
     */
    fun joinRoom(
        onSuccess: () -> Unit,
        onFailure: (MeetingError) -> Unit,
    )

    /**
     * It follows the same callback shape as joinRoom, so callers handle a MeetingError on failure
     * in the same way.
     */
    fun leaveRoom(
        onSuccess: () -> Unit,
        onFailure: (MeetingError) -> Unit,
    )

    /**
     * It also reports through onSuccess or onFailure, so callers should wait for a callback before
     * treating the client as released.
     */
    fun release(
        onSuccess: () -> Unit,
        onFailure: (MeetingError) -> Unit,
    )

    /**
     * Each add method below has a matching remove method that takes the same listener type. A
     * listener stops receiving events only through the remove method of its own pair.
     */
    fun addSelfEventListener(selfEventListener: RtkSelfEventListener)

    fun removeSelfEventListener(selfEventListener: RtkSelfEventListener)

    fun addMeetingRoomEventListener(meetingRoomEventListener: RtkMeetingRoomEventListener)

    fun removeMeetingRoomEventListener(meetingRoomEventListener: RtkMeetingRoomEventListener)

    fun addParticipantsEventListener(participantsEventListener: RtkParticipantsEventListener)

    fun removeParticipantsEventListener(participantsEventListener: RtkParticipantsEventListener)

    fun addChatEventListener(chatEventListener: RtkChatEventListener)

    fun removeChatEventListener(chatEventListener: RtkChatEventListener)

    fun addAiEventListener(aiEventListener: RtkAiEventListener)

    fun removeAiEventListener(aiEventListener: RtkAiEventListener)

    fun addStageEventListener(stageEventListener: RtkStageEventListener)

    fun removeStageEventListener(stageEventListener: RtkStageEventListener)

    fun addWaitlistEventListener(waitlistEventListener: RtkWaitlistEventListener)

    fun removeWaitlistEventListener(waitlistEventListener: RtkWaitlistEventListener)

    fun addPollsEventListener(pollsEventListener: RtkPollsEventListener)

    fun removePollsEventListener(pollsEventListener: RtkPollsEventListener)

    fun addLivestreamEventListener(livestreamEventListener: RtkLivestreamEventListener)

    fun removeLivestreamEventListener(livestreamEventListener: RtkLivestreamEventListener)

    fun addRecordingEventListener(recordingEventListener: RtkRecordingEventListener)

    fun removeRecordingEventListener(recordingEventListener: RtkRecordingEventListener)

    /**
     * The data-update listener is not tied to one feature module, unlike the other listener pairs,
     * which each match a feature property.
     */
    fun addDataUpdateListener(dataUpdateListener: RtkDataUpdateListener)

    fun removeDataUpdateListener(dataUpdateListener: RtkDataUpdateListener)

    fun addConnectedMeetingsEventListener(connectedMeetingsEventListener: RtkConnectedMeetingsEventListener)

    fun removeConnectedMeetingsEventListener(connectedMeetingsEventListener: RtkConnectedMeetingsEventListener)

    fun addPluginsEventListener(pluginsEventListener: RtkPluginsEventListener)

    fun removePluginsEventListener(pluginsEventListener: RtkPluginsEventListener)
    /**
     * This property is declared after the listener methods, but it is still an abstract member
     * that every implementation must provide, like the feature properties above.
     */
    val meta: RtkMeta

    /**
     * Enable or disable logging.
     *
     * @param enabled Whether to enable logging
     */
    fun enableLogging(enabled: Boolean)

    /**
     * Enable or disable logging with a minimum severity threshold.
     *
     * @param enabled Whether to enable logging
     * @param minSeverity Minimum severity threshold for logging
     */
    fun enableLogging(
        enabled: Boolean,
        minSeverity: LogSeverity,
    )
}
