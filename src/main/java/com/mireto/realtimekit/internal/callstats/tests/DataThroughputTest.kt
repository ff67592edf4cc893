/*
 * Measures data-channel throughput between the two peer connections set up by CallTest. Once ch1
 * opens, sendingStep sends 1024-character packets and reschedules itself every second until the
 * test duration has passed. Each message arriving on ch2 adds to a shared byte count, and
 * onMessageReceived takes a kbit/s sample when at least a second has passed since the last one.
 * After sending stops and every sent byte has arrived, the average sample and the round-trip
 * figures go to testComplete.
 */
package com.mireto.realtimekit.internal.callstats.tests

import com.mireto.realtimekit.internal.callstats.models.DataThroughputTestResults
import com.mireto.realtimekit.internal.callstats.models.RttStats
import com.mireto.realtimekit.observability.IRtkLogger
import com.shepeliev.webrtckmp.DataChannelState
import com.shepeliev.webrtckmp.RtcConfiguration
import kotlin.math.roundToLong
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

internal class DataThroughputTest(
  config: RtcConfiguration,
  done: (Any) -> Unit,
  failed: (String) -> Unit,
  coroutineScope: CoroutineScope, private val logger: IRtkLogger
) : CallTest(
  config,
  isNotHostCandidate,
  done,
  failed,
  testType = "DATA_THROUGHPUT_TEST",
  coroutineScope,
  logger
) {

  /**
   * Compared with receivedPayloadBytes to tell when every sent byte has arrived after sending
   * stops.
   */
  private var sentPayloadBytes = 0
  private var receivedPayloadBytes = 0
  /**
   * Byte count at the previous bitrate sample, so the difference gives the bytes in the current
   * window.
   */
  private var lastReceivedPayloadBytes = 0

  private var startTime: Instant? = null
  private lateinit var lastBitrateMeasureTime: Instant
  /**
   * Set once the duration passes, and only then can onMessageReceived finish the test.
   */
  private var stopSending = false
  /**
   * Percent done, for example 2000 ms into a 4 s test gives 2000 / 40 = 50.
   */
  private var testProgress = 0L

  /**
   * Running sum of kbit/s samples; the reported throughput is this divided by bitRateSamples,
   * using integer division.
   */
  private var finalBitrateSum = 0L
  private var bitRateSamples = 0

  private var samplePacket: String = ""

  private var testDurationSeconds = 0L
  private var maxNumberOfPacketsToSend = 0
  private var bytesToKeepBuffered = 0

  private val sendScope: CoroutineScope = coroutineScope

  /**
   * With one packet per step and a 1024-byte buffer limit, each step sends at most one
   * 1024-character packet. The later assignment leaves the duration at 4 s.
   */
  init {
    this.testDurationSeconds = 5L
    for (i in 0 until 1024) {
      this.samplePacket += "h"
    }
    this.maxNumberOfPacketsToSend = 1
    this.bytesToKeepBuffered = 1024

    this.testDurationSeconds = 4L // seconds
  }

  /**
   * Starts the send loop when ch1 opens.
   */
  override val onOpenDC1:() ->  Unit ={
      this.logger.debug("DataThroughputTest: On Open: ${ch1.readyState}")
        this.logger.debug("State change open, calling sending step");
        this.sendingStep()
  }

  /**
   * Decodes each ch2 message as text and handles it in a new coroutine on the shared scope.
   */
  override val onMessageDC2:suspend (ByteArray) -> Unit = { message ->
    coroutineScope.launch {
      onMessageReceived(message.decodeToString())
    }
  }


  private suspend fun onMessageReceived(msg: String) {
    receivedPayloadBytes += msg.length
    val time = kotlinx.datetime.Clock.System.now()
    val elapsedTimeInMillis = (time - this.lastBitrateMeasureTime).inWholeMilliseconds
    if (elapsedTimeInMillis >= 1000) {
      // Example: 20480 new bytes over 2000 ms gives 20480 * 1000 / 2000 = 10240 bytes/s, then
      // times 8 / 1000 = 81 kbit/s.
      val bitrate = (receivedPayloadBytes - lastReceivedPayloadBytes) * 1000.0 / elapsedTimeInMillis
       val bitrate2 =  (bitrate * 8.0).roundToLong() / 1000
      finalBitrateSum += bitrate2
      bitRateSamples += 1
      lastReceivedPayloadBytes = receivedPayloadBytes
      lastBitrateMeasureTime = time
    }


    // The check runs only when a message arrives, so it completes only on the message that makes
    // both counts equal.
    if (stopSending && sentPayloadBytes == receivedPayloadBytes) {
      val rttStats: RttStats  = getRoundTripTime()
      val result = DataThroughputTestResults(
        rtt = (rttStats.rtt),
        backendRtt = (rttStats.backendRtt),
       throughput = finalBitrateSum/bitRateSamples
      )
      testComplete(result)
    }
  }

  private fun sendingStep() {
    // The test has ended (peers closed on failure or completion): stop rescheduling.
    if (ch1.readyState != DataChannelState.Open) return
    this.logger.debug("Entered sendingStep, startTime: $startTime")
    val time = Clock.System.now()
    if (startTime == null) {
      startTime = time
      lastBitrateMeasureTime = time
    }

    for (n in 0 until maxNumberOfPacketsToSend) {
      // Skips sending while ch1 already holds 1024 or more buffered bytes, so the send rate
      // follows how fast the channel drains.
      if (ch1.bufferedAmount >= bytesToKeepBuffered) break
      sentPayloadBytes += samplePacket.length
      val encodedPacket = samplePacket.encodeToByteArray()
      this.logger.debug("Sending data from sendingStep")
     ch1.send(encodedPacket)
    }

    // startTime was set on the first call, so it is non-null here.
    val duration = (time - startTime!!).inWholeMilliseconds

    this.logger.debug("sendingStep: Duration: ${duration}")

    // At 4000 ms or more no further step is scheduled, and the receiver finishes the test.
    if (duration >= testDurationSeconds * 1000) {
      stopSending = true
      testProgress = 100L
    } else {
      testProgress = (duration / (testDurationSeconds * 10))
      sendScope.launch {
        delay(1000.toDuration(DurationUnit.MILLISECONDS))
        sendingStep()
      }
    }
  }

  /**
   * Fetches and logs stats from both peer connections, and returns zero for both round-trip
   * values.
   */
  private suspend fun getRoundTripTime(): RttStats {
    //TODO add rtt and backend rtt values

    val ch1Stats = pc1.getStats()
    val ch2Stats = pc2.getStats()
    this.logger.debug("Send Stats: $ch1Stats")
    this.logger.debug("Receive Stats: $ch2Stats")

    return RttStats(rtt = 0 , backendRtt = 0)
  }



}
