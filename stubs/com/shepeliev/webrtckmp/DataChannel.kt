// Stand-in for webrtc-kmp (com.shepeliev.webrtckmp) DataChannel: what one end sends arrives at the other end of the pair.
package com.shepeliev.webrtckmp

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onSubscription

enum class DataChannelState { Connecting, Open, Closing, Closed }

class DataChannel internal constructor(val label: String, val id: Int) {
    var readyState: DataChannelState = DataChannelState.Connecting
        private set

    /** Sending hands the bytes over at once, so nothing waits in the buffer. */
    val bufferedAmount: Long = 0

    internal var counterpart: DataChannel? = null
    internal var createdHere = false

    private val openEvents = EventFlow<Unit>()
    private val closeEvents = EventFlow<Unit>()
    private val errorEvents = EventFlow<String>()
    private val messages = EventFlow<ByteArray>()

    val onOpen: Flow<Unit> get() = openEvents.flow
    val onClose: Flow<Unit> get() = closeEvents.flow
    val onError: Flow<String> get() = errorEvents.flow
    val onMessage: Flow<ByteArray> get() = messages.flow

    /** False when the channel is not open. */
    fun send(data: ByteArray): Boolean {
        if (readyState != DataChannelState.Open) return false
        counterpart?.messages?.emit(data.copyOf())
        return true
    }

    fun close() {
        if (readyState == DataChannelState.Closed) return
        readyState = DataChannelState.Closed
        closeEvents.emit(Unit)
        counterpart?.let { other ->
            counterpart = null
            other.counterpart = null
            other.close()
        }
    }

    internal fun open() {
        if (readyState != DataChannelState.Connecting) return
        readyState = DataChannelState.Open
        openEvents.emit(Unit)
    }
}

/**
 * Events for collectors started with launchIn: what is emitted before the first collector is there
 * is held and handed to that collector, later events go to all collectors.
 */
internal class EventFlow<T> {
    private val shared = MutableSharedFlow<T>(extraBufferCapacity = Channel.UNLIMITED)
    private val pending = ArrayList<T>()

    fun emit(value: T) {
        synchronized(this) {
            if (shared.subscriptionCount.value == 0) pending.add(value) else shared.tryEmit(value)
        }
    }

    val flow: Flow<T> =
        shared.onSubscription {
            val held = synchronized(this@EventFlow) { pending.toList().also { pending.clear() } }
            held.forEach { emit(it) }
        }
}
