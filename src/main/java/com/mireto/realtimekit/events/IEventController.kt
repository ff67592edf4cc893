/*
 * Declares what an event controller must offer: adding and removing room, livestream and
 * data-update listeners, firing an event by its RtkEventType, and dispose for cleanup.
 */
package com.mireto.realtimekit.events

import com.mireto.realtimekit.RtkMeetingRoomEventListener
import com.mireto.realtimekit.livestream.RtkLivestreamEventListener

interface IEventController {

    // Adds listeners

    fun addRoomEventListener(roomEventListener: RtkMeetingRoomEventListener)

    fun addLivestreamEventListener(livestreamEventListener: RtkLivestreamEventListener)

    fun addDataUpdateListener(dataUpdateListener: RtkDataUpdateListener)

    // Remove Listeners

    fun removeRoomEventListener(roomEventListener: RtkMeetingRoomEventListener)

    fun removeLivestreamEventListener(livestreamEventListener: RtkLivestreamEventListener)

    fun removeDataUpdateListener(dataUpdateListener: RtkDataUpdateListener)

    // Trigger events

    fun triggerEvent(eventType: RtkEventType)

    // Cleanup

    fun dispose()
}
