/*
 * Shares media tracks inside an async trace section keyed by the caller's cookie.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.utils.Trace

internal suspend inline fun MediaRoomController.shareMediaTracksTraced(shareTracksCookie: Int) {
    Trace.beginAsyncSection("completeJoinRoom.shareMediaTracks", shareTracksCookie)
    try {
        shareMediaTracksExt()
    } finally {
        // Ends the section even when sharing throws.
        Trace.endAsyncSection("completeJoinRoom.shareMediaTracks", shareTracksCookie)
    }
}
