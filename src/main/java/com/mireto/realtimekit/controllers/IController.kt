package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ai.RtkAi
import com.mireto.realtimekit.chat.RtkChat
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.livestream.RtkLivestream
import com.mireto.realtimekit.meta.RtkMeta
import com.mireto.realtimekit.models.RtkMeetingInfo
import com.mireto.realtimekit.plugins.RtkPlugins
import com.mireto.realtimekit.polls.RtkPolls
import com.mireto.realtimekit.recording.RtkRecording
import com.mireto.realtimekit.self.RtkSelfParticipant

/**
 * Central contract for the RealtimeKit SDK client API.
 *
 * [IController] exposes module accessors for the RealtimeKit features
 * (self, meta, chat, polls, etc.) and lifecycle methods (init, join, leave, release).
 *
 * The lifecycle methods are `suspend` functions — call them from a coroutine scope.
 * Errors are reported via callbacks with a [com.mireto.realtimekit.errors.MeetingError].
 *
 * @see com.mireto.realtimekit.RealtimeKitClient
 */
interface IController{
    /** Self-participant module. */
    val self: RtkSelfParticipant
    /** Meta module. */
    val meta: RtkMeta
    /** Chat module. */
    val chat: RtkChat
    /** Livestream module. */
    val livestream: RtkLivestream
    /** Polls module. */
    val polls: RtkPolls
    /** Recording module. */
    val recording: RtkRecording
    /** AI module. */
    val ai: RtkAi
    /** Plugins module. */
    val plugins: RtkPlugins

    /**
    Initializes RealtimeKit SDK capabilities for the current participant.

    @param meetingClient: The RealtimeKit meeting client instance associated with this session
    @param rtkMeetingInfo: Meeting metadata used to configure SDK components
    @param onInitCompleted: Invoked when meeting initialization has successfully completed
    @param onInitFailed: Invoked when meeting initialization fails, providing a [MeetingError]
    */
    suspend fun init(meetingClient: RealtimeKitClient, rtkMeetingInfo: RtkMeetingInfo, onInitCompleted:(() -> Unit)? = null, onInitFailed:((MeetingError) -> Unit)? = null)
    /**
     * Joins the room of the current meeting.
     */
    suspend fun joinRoom()

    /**
     * Joins the room of the current meeting.
     * @param onRoomJoined  Invoked when the room is successfully joined.
     * @param onRoomJoinFailed Invoked when joining the room fails.
     */
    suspend fun joinRoom(onRoomJoined: () -> Unit, onRoomJoinFailed: (MeetingError) -> Unit )

    /**
     * Leaves the meeting room.
     */
    suspend fun leaveRoom()

    /**
     * Releases SDK resources and internal components used during the meeting session.
     */
    suspend fun release(onReleaseSuccess: (()->Unit)? = null, onReleaseFailed: ((MeetingError)->Unit)? = null)

}
