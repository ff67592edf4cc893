/*
 * Forwards capturer events, the sink and frames to a replaceable child VideoProcessor, or straight
 * to the sink when no child is set. Subclasses call continueChain for each frame. setSink and the
 * capturer callbacks record the sink and started state, which are replayed to a new child before
 * it becomes current. In-flight frame calls are counted per child, so a child swapped out
 * mid-frame is closed only after its last frame returns, and outside any lock.
 */
package com.mireto.realtimekit.media.processors

import java.util.IdentityHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import realtimekit.org.webrtc.VideoFrame
import realtimekit.org.webrtc.VideoProcessor
import realtimekit.org.webrtc.VideoSink

abstract class ChainVideoProcessor : VideoProcessor {
    /**
     * Serializes configuration changes along with the calls they make into the child; frame
     * delivery never takes it, so child setup does not block frames.
     */
    private val mutationLock = ReentrantLock()
    private val stateLock = ReentrantLock()
    private var currentSink: VideoSink? = null
    private var currentChild: VideoProcessor? = null
    private var capturerStarted: Boolean = false
    /**
     * Counts, per child, the continueChain calls currently inside it; an entry exists only while
     * its count is above zero.
     */
    private val inFlightCallbacks = IdentityHashMap<VideoProcessor, Int>()
    private val retiredChildren = IdentityHashMap<VideoProcessor, Boolean>()

    private data class ChildConfiguration(
        val sink: VideoSink?,
        val capturerStarted: Boolean,
        val child: VideoProcessor?
    )

    var videoSink: VideoSink?
        get() = withStateLock { currentSink }
        private set(value) {
            currentSink = value
        }

    var childVideoProcessor: VideoProcessor?
        get() = withStateLock { currentChild }
        set(value) {
            var childToClose: VideoProcessor? = null
            withMutationLock {
                val (sink, started, oldChild) = withStateLock {
                    ChildConfiguration(currentSink, capturerStarted, currentChild)
                }
                if (oldChild === value) {
                    return@withMutationLock
                }

                if (value != null) {
                    // The new child receives the sink and, if capture is running, the started
                    // signal before it is published, so its first frame already has an output.
                    value.setSink(sink)
                    if (started) {
                        value.onCapturerStarted(true)
                    }
                }

                withStateLock {
                    currentChild = value
                    // Putting a retired child back clears its retired mark, so its pending
                    // callbacks do not close it when they finish.
                    value?.let { retiredChildren.remove(it) }
                    childToClose = oldChild?.let(::retireChild)
                }
            }
            // Closing runs outside both locks; it is skipped when the old child still has frames
            // in flight.
            childToClose?.let(::closeIfNecessary)
        }

    override fun onCapturerStarted(started: Boolean) {
        withMutationLock {
            val child = withStateLock {
                capturerStarted = started
                currentChild
            }
            child?.onCapturerStarted(started)
        }
    }

    override fun onCapturerStopped() {
        withMutationLock {
            val child = withStateLock {
                capturerStarted = false
                currentChild
            }
            child?.onCapturerStopped()
        }
    }

    final override fun setSink(videoSink: VideoSink?) {
        withMutationLock {
            val child = withStateLock {
                this.videoSink = videoSink
                currentChild
            }
            child?.setSink(videoSink)
        }
    }

    /**
     * Passes the frame to the current child processor, or to the sink if there is no child.
     */
    protected fun continueChain(frame: VideoFrame) {
        val (child, sink) = withStateLock {
            // The count is raised under the same lock that reads the child, so a concurrent
            // replacement either sees this call in flight or this call sees the new child.
            currentChild?.let { activeChild ->
                inFlightCallbacks[activeChild] = (inFlightCallbacks[activeChild] ?: 0) + 1
            }
            currentChild to currentSink
        }

        try {
            when {
                child != null -> child.onFrameCaptured(frame)
                sink != null -> sink.onFrame(frame)
            }
        } finally {
            // The finally block lowers the count even if the child throws. For example, a retired
            // child with two frames in flight goes from 2 to 1 and nothing is closed, then from 1
            // to 0, and that last call closes it if it is AutoCloseable.
            child?.let(::finishCallback)?.let(::closeIfNecessary)
        }
    }

    private fun retireChild(child: VideoProcessor): VideoProcessor? {
        retiredChildren[child] = true
        if (inFlightCallbacks[child] != null) {
            return null
        }

        retiredChildren.remove(child)
        return child
    }

    private fun finishCallback(child: VideoProcessor): VideoProcessor? = withStateLock {
        val remaining = requireNotNull(inFlightCallbacks[child]) - 1
        if (remaining != 0) {
            inFlightCallbacks[child] = remaining
            return@withStateLock null
        }

        inFlightCallbacks.remove(child)
        return@withStateLock if (retiredChildren.remove(child) == true) child else null
    }

    private fun closeIfNecessary(processor: VideoProcessor) {
        (processor as? AutoCloseable)?.close()
    }

    private inline fun <T> withMutationLock(block: () -> T): T {
        mutationLock.withLock { return block() }
    }

    private inline fun <T> withStateLock(block: () -> T): T {
        stateLock.withLock { return block() }
    }
}
