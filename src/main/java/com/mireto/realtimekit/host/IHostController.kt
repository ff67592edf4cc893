/*
 * Declares the suspending host moderation actions. Each returns a Result that holds Unit on
 * success or a HostError subtype on failure, so callers can match the specific denial.
 */
package com.mireto.realtimekit.host

import com.mireto.realtimekit.utils.Result

interface IHostController {
    suspend fun pinPeer(peerId: String): Result<Unit, out HostError>
    suspend fun unpinPeer(): Result<Unit, out HostError>
    suspend fun muteVideo(peerId: String): Result<Unit, out HostError>
    suspend fun muteAudio(peerId: String): Result<Unit, out HostError>
    suspend fun muteAllVideo(): Result<Unit, out HostError>
    suspend fun muteAllAudio(allowUnmute: Boolean? = null): Result<Unit, out HostError>
    suspend fun kickPeer(peerId: String): Result<Unit, out HostError>
    suspend fun kickAll(): Result<Unit, out HostError>
}
