/*
 * Declares suspendable livestream start, stop, data loading and media-room-leave handling.
 */
package com.mireto.realtimekit.livestream

interface ILivestreamController {
    val livestreamData: RtkLivestreamData
    suspend fun start()
    suspend fun stop()

    suspend fun handleLeaveMediaRoom()

    suspend fun loadData()
}
