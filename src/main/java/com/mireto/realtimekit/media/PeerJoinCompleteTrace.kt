/*
 * Awaits the socket's complete-join response inside an async trace section, and closes the section
 * whether the call returns or throws.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.utils.Trace

import media.edge.PeerJoinCompleteResponse

internal suspend inline fun MediaRoomController.awaitPeerJoinComplete(completeJoinCookie: Int): PeerJoinCompleteResponse {
    Trace.beginAsyncSection("completeJoinRoom.socketCompleteJoinRoom", completeJoinCookie)
    try {
        // A null response throws NullPointerException here.
        return socketHandler.completeJoinRoom()!!
    } finally {
        Trace.endAsyncSection("completeJoinRoom.socketCompleteJoinRoom", completeJoinCookie)
    }
}
