/*
 * Internal contract for joining and leaving the media room, activating, deactivating or closing
 * peers' media, kicking peers and reconnecting a transport.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport

internal interface IRoomNodeController {
    fun init()

    suspend fun joinMediaRoomExt(reconnected: Boolean=false)

    suspend fun leaveMediaRoomExt(state: String)

    suspend fun activatePeers(peerIds: List<String>)

    suspend fun closeConsumers(peers: List<String>)

    suspend fun deactivatePeer(peerId: String)

    suspend fun kickAll()

    suspend fun kickPeer(peerId: String)

    /**
     * Both outcome callbacks are optional and default to null, so a caller may pass neither.
     */
    suspend fun joinRoom(
        onRoomJoined: (() -> Unit)? = null,
        onRoomJoinFailed: ((MeetingError) -> Unit)? = null
    )


    suspend fun reconnectTransport(transport: Transport)
}
