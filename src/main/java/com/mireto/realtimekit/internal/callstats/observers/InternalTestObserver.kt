/*
 * Adapts three lambdas to the TestObserver interface, forwarding each callback's arguments
 * unchanged to the matching lambda given at construction.
 */
package com.mireto.realtimekit.internal.callstats.observers

class InternalTestObserver(private val onDoneCb: (Any) -> Unit, private val onFailureCb: (String, Any?) -> Unit, private val onErrorCb: (Exception) -> Unit) : TestObserver {
    override fun onDone(data: Any) {
        onDoneCb.invoke(data)
    }

    override fun onFailure(reason: String, lastUpdatedResults: Any?) {
        onFailureCb.invoke(reason, lastUpdatedResults)
    }

    override fun onError(ex: Exception) {
        onErrorCb.invoke(ex)
    }
}
