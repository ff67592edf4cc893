package com.mireto.realtimekit.livestream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class RtkLivestream(private val livestreamController: ILivestreamController) {

    /**
     * Read from the controller on every access, so it reflects its latest data.
     */
    val state: LivestreamState
        get() = livestreamController.livestreamData.state
    val playbackUrl: String?
        get() = livestreamController.livestreamData.playbackUrl

    /**
     * start and stop return at once; their work begins on this one dedicated thread, in the order
     * the calls were made.
     */
    private val serialScope = CoroutineScope(newSingleThreadContext("RealtimeKitLivestream"))

    fun start() {
        serialScope.launch {
            livestreamController.start()
        }
    }

    fun stop() {
        serialScope.launch {
            livestreamController.stop()
        }
    }

}
