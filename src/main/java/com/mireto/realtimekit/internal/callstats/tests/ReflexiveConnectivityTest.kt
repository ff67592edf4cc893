/*
 * A connectivity test that is CallTest run with the isReflexive value and labelled
 * REFLEXIVE_CONNECTIVITY_TEST; it adds no behaviour of its own.
 */
package com.mireto.realtimekit.internal.callstats.tests

import com.mireto.realtimekit.observability.IRtkLogger
import com.shepeliev.webrtckmp.RtcConfiguration
import kotlinx.coroutines.CoroutineScope

internal class ReflexiveConnectivityTest(
  config: RtcConfiguration,
  done: suspend (Any) -> Unit,
  failed: suspend (String) -> Unit,
  coroutineScope: CoroutineScope, logger: IRtkLogger
) :
  CallTest(
    config, isReflexive, done, failed, testType = "REFLEXIVE_CONNECTIVITY_TEST", coroutineScope, logger
  )
