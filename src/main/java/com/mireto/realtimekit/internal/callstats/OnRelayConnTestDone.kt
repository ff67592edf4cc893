/*
 * Handles success of the relay test by storing its result and starting the reflexive connectivity
 * test. Both reflexive outcomes report to the shared TestObserver. Success reports all three
 * connectivity values, and failure reports whatever values have been gathered so far.
 */
package com.mireto.realtimekit.internal.callstats

import com.mireto.realtimekit.internal.callstats.models.IceConnectivity
import com.mireto.realtimekit.internal.callstats.models.TestResult
import com.mireto.realtimekit.internal.callstats.observers.TestObserver
import com.mireto.realtimekit.internal.callstats.tests.ReflexiveConnectivityTest
import com.shepeliev.webrtckmp.RtcConfiguration
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds

internal class OnRelayConnTestDone(
    private val relayConnTestResult: Ref.ObjectRef<TestResult?>,
    private val config: RtcConfiguration,
    private val measurements: CallStatsMeasurements,
    private val reflexiveConnTestResult: Ref.ObjectRef<TestResult?>,
    private val observer: TestObserver,
    private val hostConnTestResult: Ref.ObjectRef<TestResult?>
) : suspend (Any?) -> Unit {
    override suspend fun invoke(testResult: Any?) {
        // Stored before the reflexive test starts, so both reflexive callbacks can assert that the
        // relay result is present. The host result was stored by OnHostConnTestDone.
        relayConnTestResult.element = testResult as TestResult
        val test = ReflexiveConnectivityTest(
            config = config,
            done = ReflexiveConnTestDoneCallback {
                // The reflexive result goes into its holder first, so the report below reads all
                // three results from the same shared cells.
                reflexiveConnTestResult.element = it as TestResult
                observer.onDone(
                    IceConnectivity(
                        hostConnTestResult.element!!.connectivity,
                        relayConnTestResult.element!!.connectivity,
                        reflexiveConnTestResult.element!!.connectivity
                    )
                )
            },
            failed = ReflexiveConnTestFailureCallback {
                measurements.logger.error("Reflexive Connectivity Failed! reason: $it")
                // On this path the reflexive holder may still be null, so its connectivity is read
                // with a safe call and passed as null. Host and relay are asserted to be present.
                observer.onFailure(
                    reason = it,
                    lastUpdatedResults = IceConnectivity(
                        hostConnectivity = hostConnTestResult.element!!.connectivity,
                        relayConnectivity = relayConnTestResult.element!!.connectivity,
                        reflexiveConnectivity = reflexiveConnTestResult.element?.connectivity
                    )
                )
            },
            coroutineScope = measurements.coroutineScope,
            logger = measurements.logger
        )
        test.start(7.seconds)
    }
}
