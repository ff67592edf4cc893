package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.device.Direction
import com.mireto.realtimekit.network.models.IceServerData

/**
 * Creates the receive-side WebRTC transport by calling createWebRtcTransport with the RECV
 * direction and the given ICE servers.
 */
internal suspend fun RtkSfuClient.setupRecvTransport(
  iceServersData: List<IceServerData>,
) {
  createWebRtcTransport(Direction.RECV, iceServersData)
}
