package com.mireto.realtimekit.internal.media.webrtc.transport

import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents

/**
 * Returns true if [data] represents an answer to a connect signal.
 */
internal fun isConnectAnswer(data: SfuEmitData): Boolean = data.event is SfuMediaEvents.ConnectAnswer
