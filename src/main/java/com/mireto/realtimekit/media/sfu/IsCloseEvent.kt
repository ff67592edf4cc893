/*
 * Tells whether an SFU emit carries a close media event.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents

private suspend fun isCloseEvent(it: SfuEmitData): Boolean = it.event is SfuMediaEvents.Close
