/*
 * Returns a new map with the same entries, so later changes to the source map don't show in it;
 * the Consumer objects are shared.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId

internal fun copyConsumers(consumers: Map<ConsumerId, Consumer>): Map<ConsumerId, Consumer> {
    return consumers.toMap()
}
