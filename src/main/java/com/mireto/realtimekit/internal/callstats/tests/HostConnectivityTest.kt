/*
 * A connectivity test that is CallTest run with the isHost value and labelled
 * HOST_CONNECTIVITY_TEST; it adds no behaviour of its own.
 */
package com.mireto.realtimekit.internal.callstats.tests

import com.mireto.realtimekit.observability.IRtkLogger
import com.shepeliev.webrtckmp.RtcConfiguration
import kotlinx.coroutines.CoroutineScope

internal class HostConnectivityTest(
  config: RtcConfiguration,
  done: suspend (Any) -> Unit,
  failed: suspend (String) -> Unit,
  coroutineScope: CoroutineScope, logger: IRtkLogger
) :
  CallTest(config, isHost, done, failed, testType = "HOST_CONNECTIVITY_TEST", coroutineScope, logger)
