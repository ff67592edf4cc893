/*
 * Internal contract for a waitlist controller: it exposes the waitlisted participants, a prefetch
 * step, and suspending calls that accept or reject one or every waiting request.
 */
package com.mireto.realtimekit.waitingroom

import com.mireto.realtimekit.participants.RtkRemoteParticipant

internal interface IWaitlistController {

    val waitlistedParticipants: List<RtkRemoteParticipant>

    suspend fun prefetchWaitlistIfHost()

    suspend fun acceptWaitlistedRequest(realtimeKitRemoteParticipant: RtkRemoteParticipant)

    suspend fun rejectWaitlistedRequest(realtimeKitRemoteParticipant: RtkRemoteParticipant)

    suspend fun acceptAllWaitingRequests()

    suspend fun rejectAllWaitingRequests()
}
