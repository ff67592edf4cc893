package com.mireto.realtimekit.internal.media.webrtc.transport

import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents

/**
 * Returns true if [data] represents an answer to a renegotiation signal.
 */
internal fun isRenegotiateAnswer(data: SfuEmitData): Boolean = data.event is SfuMediaEvents.RenegotiateAnswer
