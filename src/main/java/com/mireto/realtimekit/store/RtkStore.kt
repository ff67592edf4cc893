/*
 * Keeps one named store's values in a lock-guarded map and mirrors changes to the other
 * participants by launching socket insert or delete calls on the supplied coroutine scope.
 * Single-key writes check one rate limiter, and only when they sync. Bulk writes always check a
 * second, separate limiter. When enforcement is on and a limiter refuses, the write is skipped and
 * a StoreError is returned. Listeners are kept per key plus under the wildcard key, and an
 * emitting write calls both groups with a one-entry map describing the change. The local map is
 * updated before the socket call is launched, so get sees the new value at once.
 */
package com.mireto.realtimekit.store

import com.mireto.realtimekit.chat.MessageRateLimiter
import com.mireto.realtimekit.chat.models.MessageRateLimit
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.plugins.socketservice.PluginsSocketHandler
import com.mireto.realtimekit.plugins.socketservice.PluginsSocketHandler.PluginStoreKeyEntry
import com.mireto.realtimekit.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * In-memory key-value store used by plugins to share state with the other participants.
 *
 * Writes made with `sync` are sent through the plugin socket, and listeners registered with
 * [subscribe] are notified of changes made with `emit`.
 */
class RtkStore internal constructor(
    val name: String,
    private val socketHandler: PluginsSocketHandler,
    private val meetingId: String,
    private val coroutineScope: CoroutineScope,
    private val enforceRateLimits: Boolean = true,
    currentTime: () -> Instant = { Clock.System.now() },
) {
    internal companion object {
        const val WILDCARD_KEY: String = "*"
        private const val DEFAULT_RATE_LIMIT: Int = 5
        private const val DEFAULT_PERIOD: Long = 1L
    }

    // Read and written under lock by the mutating methods and get.
    private val data: MutableMap<String, Any?> = mutableMapOf()
    // Each key's list is replaced with a new list rather than mutated, so a forEach already
    // running over the old list is not disturbed by subscribe or unsubscribe.
    private val listeners: MutableMap<String, List<(Any?) -> Unit>> = mutableMapOf()

    // Has its own budget, separate from bulkRateLimiter, so bulk calls and single-key calls never
    // use up each other's allowance. Both start at MessageRateLimit(5, 1).
    private val rateLimiter =
        MessageRateLimiter(
            initialRateLimit = MessageRateLimit(DEFAULT_RATE_LIMIT, DEFAULT_PERIOD),
            currentTime = currentTime,
        )
    private val bulkRateLimiter =
        MessageRateLimiter(
            initialRateLimit = MessageRateLimit(DEFAULT_RATE_LIMIT, DEFAULT_PERIOD),
            currentTime = currentTime,
        )

    val rateLimits: MessageRateLimit
        get() = rateLimiter.limits

    val bulkRateLimits: MessageRateLimit
        get() = bulkRateLimiter.limits

    val all: Map<String, Any?>
        get() = data

    private val lock = ReentrantLock()

    // Returns null on success, or InvalidRateLimit when the limiter rejects the arguments with an
    // IllegalArgumentException.
    fun updateRateLimits(
        maxInvocations: Int,
        periodInSeconds: Long,
    ): StoreError? = updateRateLimit(rateLimiter, maxInvocations, periodInSeconds)

    fun updateBulkRateLimits(
        maxInvocations: Int,
        periodInSeconds: Long,
    ): StoreError? = updateRateLimit(bulkRateLimiter, maxInvocations, periodInSeconds)

    // Only a synced write counts against the rate limit, so local-only writes are never refused.
    // Listeners run while the lock is held; because ReentrantLock is reentrant, a listener that
    // calls back into the store on the same thread does not deadlock.
    fun set(
        key: String,
        value: Any?,
        sync: Boolean = true,
        emit: Boolean = false,
    ): StoreError? {
        if (sync) {
            checkRateLimit(rateLimiter)?.let { return it }
        }
        // A null value removes the key instead of storing null, and the socket is sent a delete
        // rather than an insert.
        if (value == null) {
            lock.withLock {
                data.remove(key)
            } // explicitly unset
            if (sync) {
                // The send is launched and not awaited, so the returned null reflects only the
                // rate check and the local change.
                coroutineScope.launch {
                    socketHandler.storeDeleteKeys(
                        pluginId = meetingId,
                        store = name,
                        deleteKeys = listOf(key),
                        messageId = null,
                    )
                }
            }
            if (emit) {
                lock.withLock {
                    val changes = mapOf(key to null)
                    (listeners[key].orEmpty()).forEach { it(changes) }
                    (listeners[WILDCARD_KEY].orEmpty()).forEach { it(changes) }
                }
            }

            return null
        }
        lock.withLock {
            data[key] = value
        }
        if (sync) {
            coroutineScope.launch {
                socketHandler.storeInsertKeys(
                    pluginId = meetingId,
                    store = name,
                    insertKeys = listOf(PluginStoreKeyEntry(key, JsonUtils.serializeAny(value))),
                    messageId = null,
                )
            }
        }
        if (emit) {
            lock.withLock {
                val changes = mapOf(key to value)
                (listeners[key].orEmpty()).forEach { it(changes) }
                (listeners[WILDCARD_KEY].orEmpty()).forEach { it(changes) }
            }
        }
        return null
    }

    // The whole map counts as one bulk invocation, whether it holds 1 key or 100. It always syncs
    // and never notifies listeners, and a null value is stored and serialized as is.
    fun bulkSet(items: Map<String, Any?>): StoreError? {
        checkRateLimit(bulkRateLimiter)?.let { return it }
        lock.withLock {
            items.forEach { (key, value) ->
                data[key] = value
            }
        }
        coroutineScope.launch {
            socketHandler.storeInsertKeys(
                pluginId = meetingId,
                store = name,
                insertKeys = items.map { PluginStoreKeyEntry(it.key, JsonUtils.serializeAny(it.value)) },
                messageId = null,
            )
        }
        return null
    }

    // Merges with the existing value by type: [1,2] with [3] gives [1,2,3]; {a:1,b:2} with {b:3}
    // gives {a:1,b:3}; sets are unioned and arrays joined. Mismatched types are replaced outright.
    // The nested set call takes the lock again, which reentrancy allows. It never emits, and it is
    // rate-limited through set when sync is true.
    fun update(
        key: String,
        value: Any,
        sync: Boolean = true,
    ): StoreError? {
        return lock.withLock {
            val existingValue = data[key]
            // A missing key or a stored null means there is nothing to merge with. The return
            // exits update itself, and withLock still releases the lock.
            if (existingValue == null) {
                return set(key, value, sync)
            }
            val newValue =
                when {
                    existingValue is List<*> && value is List<*> -> existingValue + value
                    existingValue is Array<*> && value is Array<*> -> arrayOf(*existingValue, *value)
                    existingValue is Map<*, *> && value is Map<*, *> -> existingValue.toMutableMap().apply { putAll(value) }
                    existingValue is Set<*> && value is Set<*> -> existingValue.toMutableSet().apply { addAll(value) }
                    else -> value
                }
            set(key = key, value = newValue, sync = sync)
        }
    }

    // The socket delete is sent and listeners are notified even when the key was not present.
    fun delete(
        key: String,
        sync: Boolean = true,
        emit: Boolean = false,
    ): StoreError? {
        if (sync) {
            checkRateLimit(rateLimiter)?.let { return it }
        }
        lock.withLock {
            if (data.containsKey(key)) {
                data.remove(key)
            }
        }
        if (sync) {
            coroutineScope.launch {
                socketHandler.storeDeleteKeys(
                    pluginId = meetingId,
                    store = name,
                    deleteKeys = listOf(key),
                    messageId = null,
                )
            }
        }
        if (emit) {
            lock.withLock {
                val changes = mapOf(key to null)
                (listeners[key].orEmpty()).forEach { it(changes) }
                (listeners[WILDCARD_KEY].orEmpty()).forEach { it(changes) }
            }
        }
        return null
    }

    // One bulk invocation for the whole list. It always syncs and never notifies listeners.
    fun bulkDelete(keys: List<String>): StoreError? {
        checkRateLimit(bulkRateLimiter)?.let { return it }
        lock.withLock {
            keys.forEach { data.remove(it) }
        }
        coroutineScope.launch {
            socketHandler.storeDeleteKeys(
                pluginId = meetingId,
                store = name,
                deleteKeys = keys,
                messageId = null,
            )
        }
        return null
    }

    // Local only: there is no rate check, no socket call and no listener call.
    internal fun clear() {
        lock.withLock { data.clear() }
    }

    fun get(key: String): Any? {
        return lock.withLock { data[key] }
    }

    // Subscribing under WILDCARD_KEY receives every emitted change. Adding the same callback twice
    // makes it run twice per change.
    fun subscribe(
        key: String,
        onChange: (Any?) -> Unit,
    ) {
        lock.withLock {
            val current = if (listeners.containsKey(key)) listeners[key].orEmpty() else emptyList()
            listeners[key] = current + onChange
        }
    }

    // A null callback drops every listener for the key. Otherwise callbacks are removed by
    // equality, so the same lambda instance that was subscribed must be passed. A list left empty
    // removes its key entry.
    fun unsubscribe(
        key: String,
        onChange: ((Any?) -> Unit)? = null,
    ) {
        lock.withLock {
            if (onChange != null) {
                val current = listeners[key] ?: return
                val remaining = current.filterNot { it == onChange }
                if (remaining.isEmpty()) {
                    listeners.remove(key)
                } else {
                    listeners[key] = remaining
                }
            } else {
                listeners.remove(key)
            }
        }
    }

    private fun updateRateLimit(
        limiter: MessageRateLimiter,
        maxInvocations: Int,
        periodInSeconds: Long,
    ): StoreError? =
        try {
            limiter.updateLimits(
                maxMessages = maxInvocations,
                intervalInSeconds = periodInSeconds,
                scope = coroutineScope,
            )
            null
        } catch (error: IllegalArgumentException) {
            StoreError.InvalidRateLimit(error.message ?: "Invalid rate limit argument.")
        }

    // When enforcement is off, the limiter is not consulted, so no invocation is recorded.
    private fun checkRateLimit(limiter: MessageRateLimiter): StoreError? {
        if (!enforceRateLimits) return null
        return when (val result = limiter.checkRateLimit()) {
            MessageRateLimiter.RateLimitCheckResult.Allowed -> {
                null
            }

            is MessageRateLimiter.RateLimitCheckResult.LimitBreached -> {
                RtkLogger.warn("RtkStore write rate limit reached")
                // Carries the limiter's secondsUntilReset so the caller knows how long to wait
                // before retrying.
                StoreError.RateLimitBreached(result.secondsUntilReset)
            }
        }
    }
}
