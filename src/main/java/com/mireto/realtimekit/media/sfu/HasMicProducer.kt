/*
 * Reports whether the map holds any producer under the MIC key.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal fun Map<ProducerType, Producer>.hasMicProducer(): Boolean = containsKey(ProducerType.MIC)
