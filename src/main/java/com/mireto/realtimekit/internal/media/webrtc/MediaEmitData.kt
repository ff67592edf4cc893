/*
 * Abstract base that wraps one MediaEvents value in event, so subclasses each carry one event.
 */
package com.mireto.realtimekit.internal.media.webrtc

internal abstract class MediaEmitData(internal val event: MediaEvents)
