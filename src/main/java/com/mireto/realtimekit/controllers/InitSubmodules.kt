/*
 * Starts the meeting submodules, passing participant info and the pending call stats and ICE
 * server results, with MediaSocketEventIdProvider as the event id provider.
 */
package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.network.info.ParticipantInfo
import com.mireto.realtimekit.network.models.IceServerData
import com.mireto.realtimekit.socket.socketservice.MediaSocketEventIdProvider
import kotlinx.coroutines.Deferred

internal suspend fun Controller.initSubmodules(
    participantInfo: ParticipantInfo,
    deferredCallStats: Deferred<CallStats>,
    deferredIceServers: Deferred<List<IceServerData>>,
) {
    // The Deferred values are handed on unawaited, so when they are awaited is left to
    // initMeetingSubmodules.
    this.initMeetingSubmodules(MediaSocketEventIdProvider, participantInfo, deferredCallStats, deferredIceServers)
}
