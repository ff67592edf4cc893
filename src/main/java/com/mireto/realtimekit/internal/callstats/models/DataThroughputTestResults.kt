package com.mireto.realtimekit.internal.callstats.models

/**
 * Data communication test results.
 */
data class DataThroughputTestResults(val rtt: Long, val backendRtt: Long, val throughput: Long)
