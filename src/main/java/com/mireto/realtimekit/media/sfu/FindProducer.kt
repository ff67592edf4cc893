/*
 * Looks up the producer stored under a type, returning null when no entry exists.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal fun Map<ProducerType, Producer>.findProducer(type: ProducerType): Producer? = get(type)
