/*
 * A closed set of peer-connection events, each wrapped in UnifiedPlanEmitData.
 */
package com.mireto.realtimekit.internal.media.webrtc

import com.shepeliev.webrtckmp.IceGatheringState

internal sealed class UnifiedPlanEvents : MediaEvents() {
  class ConnectionStateChange(val state: SfuConnectionState) : UnifiedPlanEvents()

  class DataChannelMessage(val map: Map<String, Any>) : UnifiedPlanEvents()

  /**
   * The library IceCandidate type is fully qualified because the nested class name shadows it
   * here.
   */
  class IceCandidate(val candidate: com.shepeliev.webrtckmp.IceCandidate) : UnifiedPlanEvents()

  class IceGatheringStateChange(val state: IceGatheringState) : UnifiedPlanEvents()

  object NegotiationNeeded : UnifiedPlanEvents()
}
