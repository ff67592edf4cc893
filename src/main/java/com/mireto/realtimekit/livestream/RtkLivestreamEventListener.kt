/*
 * Livestream event callbacks; every one has an empty default, so implementers override only those
 * they need.
 */
package com.mireto.realtimekit.livestream

interface RtkLivestreamEventListener {

    fun onLivestreamStateChanged(oldState: LivestreamState, newState: LivestreamState) {}

    fun onLivestreamUpdate(data: RtkLivestreamData) {}

    fun onViewerCountUpdated(count: Int) {}

    fun onLivestreamError(message: String) {}

}
