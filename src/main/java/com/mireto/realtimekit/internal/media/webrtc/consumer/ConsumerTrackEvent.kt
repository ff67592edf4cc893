/*
 * Bundles one received track event: its media section id and receiver, with track and transceiver
 * left null when not given.
 */
package com.mireto.realtimekit.internal.media.webrtc.consumer

import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.RtpReceiver
import com.shepeliev.webrtckmp.RtpTransceiver

class ConsumerTrackEvent(
  val mid: String,
  val receiver: RtpReceiver,
  val track: MediaStreamTrack? = null,
  val transceiver: RtpTransceiver? = null
)
