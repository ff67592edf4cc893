package com.mireto.realtimekit.utils

import com.mireto.realtimekit.observability.RtkLogger
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.sync.withLock

internal class SynchronizedMap<K, V> {
  private val mutex = DeadlockDetectingMutex()
  private val map = mutableMapOf<K, V>()
  suspend fun <R> withLock(block: suspend (MutableMap<K, V>) -> R): R {
    // The coroutine context hash identifies the caller, so a nested withLock from the holder fails fast
    val contextId = currentCoroutineContext().hashCode()
    if (mutex.holderContextId == contextId) {
      val exception = IllegalStateException(
          "Deadlock detected: Attempting to acquire lock that is already held by this coroutine. " +
              "This will cause a deadlock. Check your call stack for nested withLock calls."
      )
      RtkLogger.error(exception.message ?: "Deadlock detected", exception)
      throw exception
    }

    return mutex.mutex.withLock {
      try {
        mutex.holderContextId = contextId
        // block gets the map itself; it must not keep it after returning.
        block(map)
      } finally {
        // Cleared even when block throws, so a later caller is not reported as a deadlock.
        mutex.holderContextId = null
      }
    }
  }
}
