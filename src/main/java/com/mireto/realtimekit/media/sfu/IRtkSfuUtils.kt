/*
 * Declares local media controls for an SFU session: self audio and video muting, screen share
 * start and stop, camera switching, per-consumer toggling and teardown.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer

internal interface IRtkSfuUtils {
    suspend fun unmuteSelfVideo(): Boolean
    suspend fun muteSelfVideo(): Boolean
    suspend fun muteSelfAudio(): Boolean
    suspend fun unmuteSelfAudio(): Boolean
    suspend fun startShareScreen()
    suspend fun stopShareScreen(reason: String? = null): Boolean
    suspend fun leaveCall()
    suspend fun destroyConsumers()
    suspend fun destroyTransports()
    suspend fun refreshTracks()
    fun switchCamera(deviceId: String? = null)
    fun toggleConsumer(consumer: Consumer, mute: Boolean)
}
