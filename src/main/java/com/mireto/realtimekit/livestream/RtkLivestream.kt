package com.mireto.realtimekit.livestream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RtkLivestream(private val livestreamController: ILivestreamController) {

    /**
     * Read from the controller on every access, so it reflects its latest data.
     */
    val state: LivestreamState
        get() = livestreamController.livestreamData.state
    val playbackUrl: String?
        get() = livestreamController.livestreamData.playbackUrl

    /**
     * start and stop return at once; their work begins one at a time on a shared pool limited to
     * a single worker, in the order the calls were made.
     */
    private val serialScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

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
