/*
 * Holds three listener lists and fans each RtkEventType out to the matching callbacks.
 * triggerEvent queues each event through the serial scope onto the main thread, where
 * triggerEventInternal picks the branch and calls the listeners. The OnMeetingRoomLeave event
 * disposes the controller, which cancels the scope so that later triggers do not run.
 */
package com.mireto.realtimekit.events

import com.mireto.realtimekit.RtkMeetingRoomEventListener
import com.mireto.realtimekit.livestream.LivestreamState
import com.mireto.realtimekit.livestream.RtkLivestreamEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dispatches different types of events to the registered listeners.
 * @hide
 */
internal class EventController : IEventController {

    /**
     * One serial worker of the shared IO pool starts each launch in trigger order; the listener
     * calls themselves then run on the main thread.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val serialScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    /**
     * Each list keeps insertion order, and listeners are called in that order.
     */
    private val roomEventListeners = arrayListOf<RtkMeetingRoomEventListener>()
    private val livestreamEventListeners = arrayListOf<RtkLivestreamEventListener>()
    private val dataUpdateListeners = arrayListOf<RtkDataUpdateListener>()

    /**
     * Returns at once, before the event is handled, so a caller cannot assume listeners have run
     * when this returns.
     */
    override fun triggerEvent(eventType: RtkEventType) {
        serialScope.launch {
            withContext(Dispatchers.Main) {
                triggerEventInternal(eventType)
            }
        }
    }

    /**
     * Each branch copies its list with ArrayList(...) before iterating. A listener can then add or
     * remove listeners during its callback without breaking the loop with a
     * ConcurrentModificationException.
     */
    private fun triggerEventInternal(eventType: RtkEventType) {
        when (eventType) {
            RtkEventType.OnMeetingRoomInitStarted -> {
                ArrayList(roomEventListeners).forEach { it.onMeetingInitStarted() }
            }

            is RtkEventType.OnMeetingRoomInitCompleted -> {
                // Data listeners get permissions and plugins before room listeners hear that init
                // completed, so they already hold that state when onMeetingInitCompleted fires.
                ArrayList(dataUpdateListeners).forEach { it.onSelfPermissionsUpdate(eventType.permissions) }
                ArrayList(dataUpdateListeners).forEach { it.onPluginsUpdates(eventType.plugins) }
                ArrayList(roomEventListeners).forEach { it.onMeetingInitCompleted(eventType.meeting) }
            }

            is RtkEventType.OnMeetingRoomInitFailed -> {
                ArrayList(roomEventListeners).forEach { it.onMeetingInitFailed(eventType.error) }
            }

            RtkEventType.OnMeetingRoomLeaveStarted -> {
                ArrayList(roomEventListeners).forEach { it.onMeetingRoomLeaveStarted() }
            }

            RtkEventType.OnMeetingEnded -> {
                ArrayList(roomEventListeners).forEach { it.onMeetingEnded() }
            }

            RtkEventType.OnMeetingRoomLeave -> {
                // Listeners are notified before dispose() clears the lists; calling dispose first
                // would drop this final callback.
                ArrayList(roomEventListeners).forEach { it.onMeetingRoomLeaveCompleted() }
                // Destroy event controller
                // It will ensure `serialScope` is cancelled and should prevent
                // further events from being executed.
                dispose()
            }

            is RtkEventType.OnActiveTabUpdate -> {
                ArrayList(roomEventListeners).forEach {
                    it.onActiveTabUpdate(eventType.meeting, eventType.activeTab)
                }
            }

            RtkEventType.OnMeetingRoomJoinStarted -> {
                ArrayList(roomEventListeners).forEach { it.onMeetingRoomJoinStarted() }
            }

            is RtkEventType.OnMeetingRoomJoined -> {
                // The order here is the reverse of init: room listeners hear that the join
                // completed before data listeners get the permissions.
                ArrayList(roomEventListeners).forEach { it.onMeetingRoomJoinCompleted(eventType.meeting) }
                ArrayList(dataUpdateListeners).forEach { it.onSelfPermissionsUpdate(eventType.permissions) }
            }

            is RtkEventType.OnMeetingRoomJoinFailed -> {
                ArrayList(roomEventListeners).forEach { it.onMeetingRoomJoinFailed(eventType.error) }
            }
            is RtkEventType.OnLivestreamStateChanged -> {
                // onLivestreamUpdate fires only when the new state is STREAMING or IDLE, and
                // always before onLivestreamStateChanged. A change to any other state sends only
                // the state change.
                if (eventType.newState == LivestreamState.STREAMING || eventType.newState == LivestreamState.IDLE) {
                    ArrayList(livestreamEventListeners).forEach { it.onLivestreamUpdate(eventType.livestreamData) }
                }
                ArrayList(livestreamEventListeners).forEach { it.onLivestreamStateChanged(eventType.oldState, eventType.newState) }
            }

            is RtkEventType.OnLivestreamError -> {
                // On an error, listeners receive the current livestream data first and the message
                // second.
                ArrayList(livestreamEventListeners).forEach { it.onLivestreamUpdate(eventType.livestreamData) }
                ArrayList(livestreamEventListeners).forEach { it.onLivestreamError(eventType.message) }
            }

            is RtkEventType.OnViewerCountUpdated -> {
                ArrayList(livestreamEventListeners).forEach { it.onViewerCountUpdated(eventType.count) }
            }

            is RtkEventType.OnMetaUpdate -> {
                ArrayList(dataUpdateListeners).forEach {
                    it.onMetaUpdate(
                        eventType.meetingId,
                        eventType.meetingTitle,
                        eventType.meetingStartedTimestamp,
                        eventType.meetingType,
                        eventType.designToken
                    )
                }
            }

            is RtkEventType.OnScreenShareUpdate -> {
                ArrayList(dataUpdateListeners).forEach { it.onScreenShareUpdate(eventType.screenShares) }
            }

            is RtkEventType.OnPluginsUpdates -> {
                ArrayList(dataUpdateListeners).forEach { it.onPluginsUpdates(eventType.activePlugins) }
            }

            is RtkEventType.OnMediaConnectionUpdate -> {
                ArrayList(roomEventListeners).forEach { it.onMediaConnectionUpdate(eventType.update) }
            }

            is RtkEventType.OnSocketConnectionUpdate -> {
                ArrayList(roomEventListeners).forEach { it.onSocketConnectionUpdate(eventType.newState) }
            }
        }
    }

    /**
     * There is no duplicate check, so a listener added twice is called twice for each event.
     */
    override fun addRoomEventListener(roomEventListener: RtkMeetingRoomEventListener) {
        roomEventListeners.add(roomEventListener)
    }

    override fun removeRoomEventListener(roomEventListener: RtkMeetingRoomEventListener) {
        // Removing a listener that was never added does nothing; for a duplicate, remove deletes
        // only the first copy.
        if (roomEventListeners.contains(roomEventListener)) {
            roomEventListeners.remove(roomEventListener)
        }
    }

    override fun addLivestreamEventListener(livestreamEventListener: RtkLivestreamEventListener) {
        livestreamEventListeners.add(livestreamEventListener)
    }

    override fun removeLivestreamEventListener(livestreamEventListener: RtkLivestreamEventListener) {
        if (livestreamEventListeners.contains(livestreamEventListener)) {
            livestreamEventListeners.remove(livestreamEventListener)
        }
    }

    override fun addDataUpdateListener(dataUpdateListener: RtkDataUpdateListener) {
        dataUpdateListeners.add(dataUpdateListener)
    }

    override fun removeDataUpdateListener(dataUpdateListener: RtkDataUpdateListener) {
        // This has the same effect as the contains check above, since remove ignores absent items.
        dataUpdateListeners.remove(dataUpdateListener)
    }

    /**
     * The cancelled scope is never recreated, so this controller delivers no further events after
     * dispose. Listeners added afterward are never called.
     */
    override fun dispose() {
        serialScope.cancel()
        roomEventListeners.clear()
        dataUpdateListeners.clear()
    }
}
