/*
 * Creates the call stats client for the given base domain with the controller's _apiClient,
 * wrapping the creation in a tracing async section keyed by a random cookie.
 */
package com.mireto.realtimekit.controllers

import androidx.tracing.Trace
import com.mireto.realtimekit.internal.callstats.CallStats
import kotlin.random.Random

internal suspend fun Controller.initCallStats(baseDomain: String): CallStats {
    val cookie = Random.nextInt()
    Trace.beginAsyncSection("initialiseCallStatsClient", cookie)
    val callStats = initialiseCallStatsClient(baseDomain, _apiClient)
    Trace.endAsyncSection("initialiseCallStatsClient", cookie)
    return callStats
}
