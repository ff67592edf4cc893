/*
 * Waits for a media track to end, then runs the supplied suspend callback.
 */
package com.mireto.realtimekit.media.sfu

import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.onEnded
import kotlinx.coroutines.flow.first

internal class ScreenShareTrackEndObserver(
    private val track: MediaStreamTrack,
    private val onEnded: suspend () -> Unit,
) {
    suspend fun awaitEnd() {
        // If the caller is cancelled while waiting here, onEnded never runs.
        track.onEnded.first()
        onEnded()
    }
}
