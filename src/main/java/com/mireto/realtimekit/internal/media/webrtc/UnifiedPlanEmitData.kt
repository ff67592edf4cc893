package com.mireto.realtimekit.internal.media.webrtc

/**
 * Accepts only unified-plan events; readers of event must downcast to reach them.
 */
internal class UnifiedPlanEmitData(event: UnifiedPlanEvents) : MediaEmitData(event)
