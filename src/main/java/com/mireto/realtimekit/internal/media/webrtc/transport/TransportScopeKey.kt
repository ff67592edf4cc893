package com.mireto.realtimekit.internal.media.webrtc.transport

import kotlin.coroutines.CoroutineContext

/**
 * CoroutineContext key for [TransportScopeMarker].
 */
internal object TransportScopeKey : CoroutineContext.Key<TransportScopeMarker>
