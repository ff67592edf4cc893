package com.mireto.realtimekit.utils

import com.mireto.realtimekit.observability.RtkLogger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A mutex that detects deadlocks at runtime.
 * This is stricter than kotlinx.coroutines.sync.Mutex and will throw an error
 * instead of silently deadlocking when the same coroutine attempts to acquire
 * the lock multiple times.
 */
internal class DeadlockDetectingMutex {
    @JvmField
    internal val mutex = Mutex()

    /**
     * Hash of the context that last entered withLock, or null after it leaves. Contexts with equal
     * hashes count as the same holder.
     */
    @JvmField
    @Volatile
    internal var holderContextId: Int? = null

    /**
     * Acquires the lock and runs [action]. Throws [IllegalStateException] if deadlock is detected.
     * @param owner Optional owner object. Null is allowed and will be passed to the underlying mutex.
     */
    suspend inline fun <T> withLock(owner: Any? = null, action: () -> T): T {
        // Use the coroutine context's hashCode to detect reentrancy
        val currentContextId = coroutineContext.hashCode()

        // Check if we already hold this lock
        if (holderContextId == currentContextId) {
            // Thrown before touching the mutex because Mutex is not reentrant. A nested call fails
            // at once instead of suspending forever.
            val error =
                IllegalStateException(
                    "Deadlock detected: Attempting to acquire lock that is already held by this coroutine. " +
                            "This will cause a deadlock. Check your call stack for nested withLock calls.",
                )
            RtkLogger.error(
                "Deadlock detected: Attempting to acquire lock that is already held by this coroutine. " +
                        "This will cause a deadlock. Check your call stack for nested withLock calls.",
                error,
            )
            throw error
        }

        return mutex.withLock(owner) {
            // Mark that we hold the lock
            holderContextId = currentContextId
            // The finally block clears the holder whether action returns, throws or is cancelled.
            try {
                action()
            } finally {
                // Clear the holder context once done, on success or error
                holderContextId = null
            }
        }
    }
}
