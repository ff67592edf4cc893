/*
 * Sealed root for the SfuMediaEvents and UnifiedPlanEvents hierarchies, both subclassing it.
 */
package com.mireto.realtimekit.internal.media.webrtc

internal sealed class MediaEvents
