/*
 * Loads polls inside an async trace section keyed by the caller's cookie.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.utils.Trace

internal suspend inline fun MediaRoomController.loadPollsTraced(pollsCookie: Int) {
    Trace.beginAsyncSection("completeJoinRoom.loadPolls", pollsCookie)
    try {
        pollsController.loadPolls()
    } finally {
        Trace.endAsyncSection("completeJoinRoom.loadPolls", pollsCookie)
    }
}
