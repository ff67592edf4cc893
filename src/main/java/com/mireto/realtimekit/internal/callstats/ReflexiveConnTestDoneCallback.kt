/*
 * Wraps a plain result callback as a suspend function type and passes each result through
 * unchanged.
 */
package com.mireto.realtimekit.internal.callstats

internal class ReflexiveConnTestDoneCallback(private val callback: (testResult: Any?) -> Unit) :
    suspend (Any?) -> Unit {
    override suspend fun invoke(testResult: Any?) {
        callback(testResult)
    }
}
