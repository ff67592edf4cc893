/*
 * Ends the connectivity chain when the relay test fails. It logs the reason and reports it to the
 * observer along with whatever results have been gathered so far.
 */
package com.mireto.realtimekit.internal.callstats

import com.mireto.realtimekit.internal.callstats.models.IceConnectivity
import com.mireto.realtimekit.internal.callstats.models.TestResult
import com.mireto.realtimekit.internal.callstats.observers.TestObserver
import kotlin.jvm.internal.Ref

internal class OnRelayConnTestFailure(
    private val measurements: CallStatsMeasurements,
    private val observer: TestObserver,
    private val hostConnTestResult: Ref.ObjectRef<TestResult?>,
    private val relayConnTestResult: Ref.ObjectRef<TestResult?>,
    private val reflexiveConnTestResult: Ref.ObjectRef<TestResult?>
) : suspend (String) -> Unit {
    override suspend fun invoke(message: String) {
        measurements.logger.error("Relay Connectivity Failed! reason: $message")
        // Host is asserted non-null because OnHostConnTestDone stores it before starting the relay
        // test. Relay and reflexive use safe calls, so any holder still unset is passed as null.
        observer.onFailure(
            reason = message,
            lastUpdatedResults = IceConnectivity(
                hostConnectivity = hostConnTestResult.element!!.connectivity,
                relayConnectivity = relayConnTestResult.element?.connectivity,
                reflexiveConnectivity = reflexiveConnTestResult.element?.connectivity
            )
        )
    }
}
