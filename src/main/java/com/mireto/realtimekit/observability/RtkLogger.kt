package com.mireto.realtimekit.observability

import com.mireto.realtimekit.internal.BuildKonfig
import com.mireto.realtimekit.meta.IMetaController
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.platform.IRtkPlatformUtils
import com.mireto.realtimekit.utils.DeadlockDetectingMutex
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.format.DateTimeComponents
import kotlinx.datetime.format.byUnicodePattern
import kotlinx.datetime.format.format

/**
 * Queues every log entry for batched upload and optionally prints it locally.
 */
internal object RtkLogger : IRtkLogger {
  private const val ATTR_MAP_ERROR_MESSAGE_KEY = "error.message"
  private const val ATTR_MAP_ERROR_STACK_KEY = "error.stack"
  private const val ATTR_MAP_IS_EXCEPTION_KEY = "error.isException"

  private var apiClient: IApiClient? = null

  private var meetingMetaData: MeetingMetaData? = null

  private val serialScope = CoroutineScope(Dispatchers.IO + CoroutineName("RtkLogger"))

  private val dateTimeFormat = DateTimeComponents.Format {
    // Six fractional-second digits; the literal Z is correct because the time is converted to UTC
    // first.
    byUnicodePattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
  }

  private val logMutex = DeadlockDetectingMutex()

  /**
   * `logId` is a sequential identifier given to each log entry.
   * */
  private val logId = atomic(0)

  /**
   * `logs` is a list of logs that have been logged but not yet uploaded to
   * the server. It is used to batch logs and upload them in bulk.
   * */
  private val logs: ArrayList<RtkLog> = ArrayList()

  /**
   * Console output is on by default only in debuggable builds.
   */
  private val loggingEnabled = atomic(BuildKonfig.debuggable)
  private val minLogSeverityOrdinal = atomic(LogSeverity.Debug.ordinal)
  private var logPrinter: (String) -> Unit = ::println

  private suspend fun startTimerContinuous(
    tickInMillis: Long,
  ): Nothing {
    // immediately process the logs
    processLogs()
    while (true) {
      // wait for the next tick
      delay(tickInMillis.toDuration(DurationUnit.MILLISECONDS))

      // process the logs
      processLogs()
    }
  }

  private suspend fun processLogs(shouldPushAll: Boolean = false) {
    // Before init() nothing is uploaded, but log() keeps queuing, so entries pile up until init
    // supplies these values.
    val meetingMetaData = meetingMetaData ?: return
    val apiClient = apiClient ?: return

    // Regular ticks send at most 500 entries; an error or drain() sends everything pending.
    val maxBatchSize = if (shouldPushAll) Int.MAX_VALUE else 500

    // grab the logs
    // The lock throws at once if this coroutine already holds it (deadlock detection) rather than
    // waiting forever on itself; reporting that goes through log(), which queues its entry in a
    // separate coroutine, not on this call stack.
    val logsToPush = logMutex.withLock {
      // The batch is moved out under the lock so the network upload below runs without holding
      // it, new log entries can be queued meanwhile, and a concurrent pass cannot take it again.
      logs.take(maxBatchSize).also { logs.subList(0, it.size).clear() }
    }

    // if no logs, don't do anything
    if (logsToPush.isEmpty()) return

    try {
      // post the logs
      val result = logsToPush.map { it.asMap() }
      apiClient.uploadLogs(PostRtkLogs(meetingMetaData, result, "mobile-core"))
    } catch (t: Exception) {
      // do nothing - log upload failure is non-fatal
    } finally {
      // remove the logs from the logs array
      // whether they were successfully pushed or not
      logMutex.withLock {
        // Logs taken for this batch are removed even when the upload failed, so a failed batch
        // is dropped, not retried. Only the taken entries are removed; entries added during the
        // upload stay for the next pass.
        logs.removeAll(logsToPush)
      }
    }
  }

  internal fun init(
    apiClient: IApiClient,
    metaController: IMetaController,
    platformUtils: IRtkPlatformUtils,
  ) {
    this.apiClient = apiClient
    this.logPrinter = platformUtils.logPrinter

    this.meetingMetaData = MeetingMetaData(
      peerId = metaController.peerId,
      userId = metaController.userId,
      meetingId = metaController.meetingId,
      organizationId = metaController.orgId,
      rtkSdkVersion = BuildKonfig.sdkVersion,
      isMeetingBeta = true,
      deviceInfo = platformUtils.deviceInfo,
      deviceModel = platformUtils.deviceModel,
      deviceType = platformUtils.deviceType,
      sdkType = platformUtils.sdkType,
      batteryLevel = platformUtils.batteryLevel,
      osVersion = platformUtils.osVersion,
    )

    // start the timer to batch logs
    serialScope.launch {
      // Processes once at once, then every 7 seconds.
      startTimerContinuous(tickInMillis = 7_000L)
    }
  }

  override fun info(message: String, attr: Map<String, String?>?) {
    return log(message, LogSeverity.Info, attr)
  }

  override fun warn(message: String, attr: Map<String, String?>?, cause: Throwable) {
    // On key clashes the cause entries win, since the right-hand map of + overrides attr.
    val newAttr = (attr ?: emptyMap()) + mapOf(
      ATTR_MAP_ERROR_MESSAGE_KEY to cause.message,
      ATTR_MAP_ERROR_STACK_KEY to cause.stackTraceToString(),
      ATTR_MAP_IS_EXCEPTION_KEY to "true",
    )

    return log(message, LogSeverity.Warn, newAttr)
  }

  override fun warn(message: String, attr: Map<String, String?>?) {
    return log(message, LogSeverity.Warn, attr)
  }

  override fun warn(message: String, cause: Throwable) {
    val map = mapOf(
      ATTR_MAP_ERROR_MESSAGE_KEY to cause.message,
      ATTR_MAP_ERROR_STACK_KEY to cause.stackTraceToString(),
      ATTR_MAP_IS_EXCEPTION_KEY to "true",
    )
    return log(message, LogSeverity.Warn, map)
  }

  override fun error(message: String, attr: Map<String, String?>?) {
    return log(message, LogSeverity.Error, attr)
  }

  override fun error(message: String, cause: Throwable) {
    val map = mapOf(
      ATTR_MAP_ERROR_MESSAGE_KEY to cause.message,
      ATTR_MAP_ERROR_STACK_KEY to cause.stackTraceToString(),
      ATTR_MAP_IS_EXCEPTION_KEY to "true",
    )
    return log(message, LogSeverity.Error, map)
  }

  override fun error(message: String, attr: Map<String, String?>?, cause: Throwable) {
    val newAttr = (attr ?: emptyMap()) + mapOf(
      ATTR_MAP_ERROR_MESSAGE_KEY to cause.message,
      ATTR_MAP_ERROR_STACK_KEY to cause.stackTraceToString(),
      ATTR_MAP_IS_EXCEPTION_KEY to "true",
    )

    return log(message, LogSeverity.Error, newAttr)
  }

  override fun debug(message: String, attr: Map<String, String?>?) {
    return log(message, LogSeverity.Debug, attr)
  }

  override fun debug(message: String, cause: Throwable) {
    val map = mapOf(
      ATTR_MAP_ERROR_MESSAGE_KEY to cause.message,
      ATTR_MAP_ERROR_STACK_KEY to cause.stackTraceToString(),
      ATTR_MAP_IS_EXCEPTION_KEY to "true",
    )
    return log(message, LogSeverity.Debug, map)
  }

  fun setUiKitSdkInfo(sdkName: String, sdkVersion: String) {
    // Before init() there is no metadata, so this call does nothing.
    meetingMetaData = meetingMetaData?.copy(
      uiKitSdkName = sdkName,
      uiKitSdkVersion = sdkVersion,
    )
  }

  private fun currentUTCTimestamp(): String {
    return dateTimeFormat.format {
      setDateTime(Clock.System.now().toLocalDateTime(TimeZone.UTC))
    }
  }

  internal fun enableLogging(enabled: Boolean, minSeverity: LogSeverity) {
    loggingEnabled.value = enabled
    minLogSeverityOrdinal.value = minSeverity.ordinal
  }

  private fun log(message: String, severity: LogSeverity, attr: Map<String, String?>? = null) {
    // Always queue logs to be pushed to server (regardless of loggingEnabled)
    // Local console printing is gated by loggingEnabled
    if (loggingEnabled.value && severity.ordinal >= minLogSeverityOrdinal.value) {
      logPrinter("RTKitLog:: $severity $message")
      // The stack trace, when present in attr, is printed as its own line after the message.
      attr?.get(ATTR_MAP_ERROR_STACK_KEY)?.let { logPrinter(it) }
    }

    // Always queue the log, regardless of loggingEnabled
    serialScope.launch {
      logMutex.withLock {
        // Ids come from getAndIncrement under the lock, so list order matches id order.
        logs.add(
          RtkLog(
            logId = logId.getAndIncrement(),
            message = message,
            timestamp = currentUTCTimestamp(),
            logLevel = severity,
            logMap = attr,
          ),
        )
      }

      // If this `log` is an `error`, we should push the logs immediately
      if (severity == LogSeverity.Error) {
        pushAllNow()
      }
    }
  }

  /**
   * Upload errors and the deadlock IllegalStateException are both swallowed here.
   */
  private suspend fun pushAllNow() {
    try {
      processLogs(shouldPushAll = true)
    } catch (e: Exception) {
      // do nothing
    }
  }

  /**
   * Pushes all pending logs from the logger scope and waits for that push to finish.
   *
   * Note: It does not guarantee that logs have been successfully uploaded to the server,
   * as upload failures are ignored.
   */
  internal suspend fun drain() {
    // Waits only for this push. Entries whose queuing coroutine has not yet run are not part of
    // it.
    serialScope.launch {
      pushAllNow()
    }.join()
  }

  /**
   * Before init() there is no metadata, so this call does nothing.
   */
  fun setPostInitInfo(organizationId: String, meetingId: String) {
    meetingMetaData = meetingMetaData?.copy(meetingId = meetingId, organizationId = organizationId)
  }
}
