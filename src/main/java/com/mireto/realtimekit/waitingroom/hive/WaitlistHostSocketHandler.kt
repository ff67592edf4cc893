package com.mireto.realtimekit.waitingroom.hive

import com.mireto.realtimekit.utils.Result
import kotlinx.coroutines.flow.Flow

/**
 * Host side of the waiting room over the socket: waitlist updates in, accept and reject out.
 */
internal interface WaitlistHostSocketHandler {
    val hostEvents: Flow<WaitlistHostEvent>

    suspend fun getWaitlistedParticipants(): List<WaitlistedParticipant>

    suspend fun acceptWaitlistedParticipant(waitlistedUserIds: List<String>): Result<Unit, Exception>

    suspend fun rejectWaitlistedParticipant(waitlistedUserIds: List<String>): Result<Unit, Exception>
}
