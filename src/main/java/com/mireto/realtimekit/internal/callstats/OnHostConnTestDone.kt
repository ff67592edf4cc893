/*
 * Handles completion of the host connectivity test by storing its result and then starting the
 * relay connectivity test. The three Ref.ObjectRef holders are shared mutable cells passed down
 * the chain, so each later step can read results stored by earlier ones. Relay success continues
 * in OnRelayConnTestDone, and relay failure ends in OnRelayConnTestFailure. Both get the same
 * holders and observer.
 */
package com.mireto.realtimekit.internal.callstats

import com.mireto.realtimekit.internal.callstats.models.TestResult
import com.mireto.realtimekit.internal.callstats.observers.TestObserver
import com.mireto.realtimekit.internal.callstats.tests.RelayConnectivityTest
import com.shepeliev.webrtckmp.RtcConfiguration
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds

internal class OnHostConnTestDone(
    private val hostConnTestResult: Ref.ObjectRef<TestResult?>,
    private val config: RtcConfiguration,
    private val measurements: CallStatsMeasurements,
    private val relayConnTestResult: Ref.ObjectRef<TestResult?>,
    private val reflexiveConnTestResult: Ref.ObjectRef<TestResult?>,
    private val observer: TestObserver
) : suspend (Any?) -> Unit {
    override suspend fun invoke(testResult: Any?) {
        // The cast throws if the argument is null or not a TestResult. The host result must be
        // stored before the relay test starts, because both relay callbacks read it with a
        // non-null assertion.
        hostConnTestResult.element = testResult as TestResult
        val onDone = OnRelayConnTestDone(
            relayConnTestResult = relayConnTestResult,
            config = config,
            measurements = measurements,
            reflexiveConnTestResult = reflexiveConnTestResult,
            observer = observer,
            hostConnTestResult = hostConnTestResult
        )
        val onFailure = OnRelayConnTestFailure(
            measurements = measurements,
            observer = observer,
            hostConnTestResult = hostConnTestResult,
            relayConnTestResult = relayConnTestResult,
            reflexiveConnTestResult = reflexiveConnTestResult
        )
        val test = RelayConnectivityTest(
            config = config,
            done = onDone,
            failed = onFailure,
            coroutineScope = measurements.coroutineScope,
            logger = measurements.logger
        )
        // Both callbacks and the test share the coroutine scope and logger from measurements.
        test.start(7.seconds)
    }
}
