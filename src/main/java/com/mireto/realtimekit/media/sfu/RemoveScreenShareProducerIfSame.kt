/*
 * Removes the SCREENSHARE_VIDEO entry only if it still holds the given producer.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal fun MutableMap<ProducerType, Producer>.removeScreenShareProducerIfSame(
    expectedProducer: Producer,
) {
    // Identity comparison leaves in place any different producer stored under the key since.
    if (this[ProducerType.SCREENSHARE_VIDEO] === expectedProducer) {
        remove(ProducerType.SCREENSHARE_VIDEO)
    }
}
