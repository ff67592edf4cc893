/*
 * Room membership events: a join carries full peer info, a leave only the peer's id.
 */
package com.mireto.realtimekit.socket.handlers

sealed interface RoomStateSocketEvent {
	data class JoinRoom(
		val peerInfo: RoomPeerInfo,
	) : RoomStateSocketEvent

	data class LeaveRoom(
		val peerId: String,
	) : RoomStateSocketEvent
}
