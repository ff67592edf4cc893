/*
 * Returns the SCREENSHARE_VIDEO producer without removing it, or null when none is stored.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal fun Map<ProducerType, Producer>.screenShareProducerOf(): Producer? {
    return this[ProducerType.SCREENSHARE_VIDEO]
}
