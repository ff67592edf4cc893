/*
 * Pairs a round trip time with a backend round trip time.
 */
package com.mireto.realtimekit.internal.callstats.models

data class RttStats(val rtt: Long, val backendRtt: Long)
