package com.mireto.realtimekit.internal.callstats.models

/**
 * Outcome of one connectivity test: true once data went both ways over the data channel.
 */
data class TestResult(val connectivity: Boolean)
