/*
 * Relays the socket's waiting room accepted and rejected events to the current subscriber. One
 * listener is subscribed for both event ids when the object is built, and it dispatches on the id
 * it receives.
 */
package com.mireto.realtimekit.waitingroom.hive

import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import com.mireto.realtimekit.waitingroom.WaitlistSubscription

/**
 * Tells the subscriber when a host accepts or rejects this peer's waiting room request.
 */
internal class HiveWaitlistSubscription(
    private val socketService: SocketService,
) : WaitlistSubscription() {
    private val socketServiceEventListener =
        object : SocketServiceEventListener {
            override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
                when (event) {
                    // With no subscriber set the event is dropped, and other event ids are
                    // ignored.
                    RoomSocketEvent.WAITING_ROOM_REQUEST_ACCEPTED.id -> subscriber?.onWaitingRequestAccepted()
                    RoomSocketEvent.WAITING_ROOM_REQUEST_REJECTED.id -> subscriber?.onWaitingRequestRejected()
                }
            }
        }

    init {
        socketService.subscribe(RoomSocketEvent.WAITING_ROOM_REQUEST_ACCEPTED.id, socketServiceEventListener)
        socketService.subscribe(RoomSocketEvent.WAITING_ROOM_REQUEST_REJECTED.id, socketServiceEventListener)
    }
}
