package com.mireto.realtimekit.socket.handlers

import kotlinx.coroutines.flow.Flow

/**
 * Room-level socket operations: room events, peer info, stage state and kicking peers.
 */
internal interface RoomSocketHandler {

	val roomEvents: Flow<RoomStateSocketEvent>

	suspend fun getRoomStageState(): RoomStageState?

	/**
	 * Callers must handle both a null result and an empty list.
	 */
	suspend fun getRoomPeersInfo(): List<RoomPeerInfo>?

	suspend fun getPeerInfo(peerId: String): RoomPeerInfo?

	suspend fun kickPeer(peerId: String)

	suspend fun kickAll()
}
