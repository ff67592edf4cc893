/*
 * Six connection states, carried by SfuMediaEvents.ConnectionStateChanged and
 * UnifiedPlanEvents.ConnectionStateChange.
 */
package com.mireto.realtimekit.internal.media.webrtc

enum class SfuConnectionState {
  New,
  Connecting,
  Connected,
  Failed,
  Disconnected,
  Closed
}
