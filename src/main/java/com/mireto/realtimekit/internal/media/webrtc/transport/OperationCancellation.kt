package com.mireto.realtimekit.internal.media.webrtc.transport

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancelAndJoin

/**
 * Cancels [operation] and suspends until it has completed.
 */
internal suspend fun cancelAndJoinOperation(operation: Deferred<*>) {
  // Returns only after the operation has finished its cleanup; its result or failure is not
  // rethrown.
  operation.cancelAndJoin()
}
