package com.mireto.realtimekit.internal.media.webrtc.transport

import kotlin.coroutines.AbstractCoroutineContextElement

/**
 * Context element marking coroutine contexts that belong to a Transport.
 */
internal object TransportScopeMarker : AbstractCoroutineContextElement(TransportScopeKey)
