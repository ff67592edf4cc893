package com.mireto.realtimekit.internal.media.webrtc.transport

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerCreationTaskException
import kotlinx.coroutines.CompletableDeferred

/**
 * Starts a new consumer-creation task for each failed task, in order, and returns their deferreds.
 */
internal suspend fun retryFailedConsumerCreationTasks(
  transport: Transport,
  tasks: List<ConsumerCreationTaskException>
): List<CompletableDeferred<Consumer?>> {
  // Tasks are started one at a time in list order, so results line up with inputs; an empty list
  // returns an empty list.
  return tasks.map { task ->
    transport.consumerCreationTask(task.options)
  }
}
