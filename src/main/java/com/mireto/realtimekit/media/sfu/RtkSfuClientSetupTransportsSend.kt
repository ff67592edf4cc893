/*
 * Creates the send-side WebRTC transport by calling createWebRtcTransport with the SEND direction
 * and the given ICE servers.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.device.Direction
import com.mireto.realtimekit.network.models.IceServerData

internal suspend fun RtkSfuClient.setupSendTransport(
  iceServersData: List<IceServerData>,
) {
  createWebRtcTransport(Direction.SEND, iceServersData)
}
