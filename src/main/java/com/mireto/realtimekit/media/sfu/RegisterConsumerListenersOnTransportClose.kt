/*
 * Registers each consumer with the call-stats client's transport-close listener.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId

internal suspend fun RtkSfuClient.registerConsumerListenersOnTransportClose(consumers: Map<ConsumerId, Consumer>) {
  // Only map values are used; an empty map registers nothing.
  consumers.values.forEach(callStatsClient::registerConsumerListenerOnTransportClose)
}
