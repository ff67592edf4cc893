/*
 * Runs at most one media reconnect at a time: reconnect() launches a coroutine that waits for
 * teardown and then calls join, and cancel() stops it. A generation counter ties each run to the
 * call that started it, so bumping it makes that run skip its remaining steps and makes its
 * shouldContinue lambda return false. The lock guards job and inProgress.
 */
package com.mireto.realtimekit.media

import kotlin.concurrent.withLock
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.locks.ReentrantLock

internal class MediaReconnectCoordinator(
    private val scope: CoroutineScope,
    private val isRoomJoined: () -> Boolean,
    private val awaitTeardown: suspend () -> Unit,
    private val join: suspend (
        reconnect: Boolean,
        tearDown: Boolean,
        shouldContinue: () -> Boolean,
    ) -> Unit,
) {
    private val generation = atomic(0L)
    private val lock = ReentrantLock()
    private var job: Job? = null
    private var inProgress = false

    fun reconnect() {
        val launchedJob =
            lock.withLock {
                // Calls made while the room is not joined, or while a run is active, are dropped
                // rather than queued.
                if (!isRoomJoined() || inProgress) {
                    return
                }

                inProgress = true
                val currentGeneration = generation.incrementAndGet()
                // Launched lazily and started only after it has been stored in job.
                lateinit var launchedJob: Job
                launchedJob =
                    scope.launch(start = CoroutineStart.LAZY) {
                        try {
                            // The generation is checked before each step, so a cancel that lands
                            // between awaitTeardown and join skips join.
                            if (generation.value == currentGeneration) {
                                awaitTeardown()
                            }
                            if (generation.value == currentGeneration) {
                                join(true, true) {
                                    generation.value == currentGeneration
                                }
                            }
                        } finally {
                            lock.withLock {
                                // Only the job that is still stored clears the state. inProgress
                                // is reset only when no later cancel or run has bumped the
                                // generation.
                                if (job === launchedJob) {
                                    job = null
                                    if (generation.value == currentGeneration) {
                                        inProgress = false
                                    }
                                }
                            }
                        }
                    }
                job = launchedJob
                launchedJob
            }

        // The job is started after the lock is released, so its body never begins while this
        // caller holds the lock.
        launchedJob.start()
    }

    fun cancel() {
        val launchedJob =
            lock.withLock {
                generation.incrementAndGet()
                inProgress = false
                job.also { job = null }
            }
        // The job is cancelled outside the lock. Its finally block then finds job already null and
        // leaves the state alone.
        launchedJob?.cancel()
    }
}
