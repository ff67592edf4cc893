/*
 * Removes the SCREENSHARE_VIDEO entry unconditionally and returns the producer it held, or null if
 * absent.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal fun MutableMap<ProducerType, Producer>.removeScreenShareProducerForStop(): Producer? {
    return remove(ProducerType.SCREENSHARE_VIDEO)
}
