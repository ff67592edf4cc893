/*
 * Its constructor accepts only SfuMediaEvents, so the inherited event always holds an SFU event.
 */
package com.mireto.realtimekit.internal.media.webrtc

internal class SfuEmitData(event: SfuMediaEvents) : MediaEmitData(event)
