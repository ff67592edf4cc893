/*
 * Registers each producer with the call-stats client's transport-close listener.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal suspend fun RtkSfuClient.registerProducerListenersOnTransportClose(producers: Map<ProducerType, Producer>) {
  // Only map values are used; producer types are ignored, and an empty map registers nothing.
  producers.values.forEach(callStatsClient::registerProducerListenerOnTransportClose)
}
