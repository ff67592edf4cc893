/*
 * Closes the given producer, passing a fixed reason string to close.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer

internal suspend fun removeProducer(producer: Producer) {
  producer.close("manually closed")
}
