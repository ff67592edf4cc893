/*
 * Reports video presence by checking only whether the map holds a CAM key.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal fun Map<ProducerType, Producer>.hasVideoProducer(): Boolean = containsKey(ProducerType.CAM)
