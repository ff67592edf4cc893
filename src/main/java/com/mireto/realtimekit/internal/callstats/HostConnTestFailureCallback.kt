/*
 * Adapts a plain, non-suspending message callback into a suspend function type and forwards each
 * failure message unchanged.
 */
package com.mireto.realtimekit.internal.callstats

internal class HostConnTestFailureCallback(private val callback: (message: String) -> Unit) :
    suspend (String) -> Unit {
    override suspend fun invoke(message: String) {
        callback(message)
    }
}
