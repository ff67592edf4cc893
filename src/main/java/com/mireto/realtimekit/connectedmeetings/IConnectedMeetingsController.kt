/*
 * Declares the public contract for connected meetings: read-only state (an active flag, the parent
 * meeting and the meeting list) and suspend operations to create, update and delete meetings and
 * move participants, each returning a Result typed with ConnectedMeetingsError.
 */
package com.mireto.realtimekit.connectedmeetings

import com.mireto.realtimekit.utils.Result

interface IConnectedMeetingsController {
    val isActive: Boolean
    val parentMeeting: RtkConnectedMeeting?
    val meetings: List<RtkConnectedMeeting>
    suspend fun createMeetings(titles: List<String>): Result<List<RtkConnectedMeeting>, ConnectedMeetingsError>
    suspend fun updateMeetings(
        request: List<UpdateMeetingPayload>
    ): Result<Unit, ConnectedMeetingsError>
    suspend fun deleteMeetings(meetingIds: List<String>): Result<Unit, ConnectedMeetingsError>
    suspend fun moveParticipants(
        sourceMeetingId: String,
        destinationMeetingId: String,
        participantIds: List<String>
    ): Result<Unit, ConnectedMeetingsError>
    /**
     * Works like moveParticipants, but each participant carries its own optional preset id.
     */
    suspend fun moveParticipantsWithCustomPreset(
        sourceMeetingId: String,
        destinationMeetingId: String,
        participants: List<MoveParticipantPayload>
    ): Result<Unit, ConnectedMeetingsError>
}
