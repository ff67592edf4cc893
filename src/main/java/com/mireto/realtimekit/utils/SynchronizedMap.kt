package com.mireto.realtimekit.utils

internal class SynchronizedMap<K, V> {
  private val mutex = DeadlockDetectingMutex()
  private val map = mutableMapOf<K, V>()
  suspend fun <R> withLock(block: suspend (MutableMap<K, V>) -> R): R =
    // A nested withLock from the holder fails fast; block gets the map itself and must not keep it
    // after returning.
    mutex.withLock { block(map) }
}
