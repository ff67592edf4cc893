/*
 * A closed set of SFU media events, each a class holding its payload or a payload-free singleton
 * object. The payloads are session descriptions, ICE candidates, producer and consumer state, RTP
 * senders and receivers, and loosely typed maps. Connect and ConnectAnswer both carry a
 * SessionDescription, as do Renegotiate and RenegotiateAnswer. Produce and ProduceAnswer both
 * carry maps. Because the class is sealed, a when over SfuMediaEvents can be exhaustive without an
 * else branch.
 */
package com.mireto.realtimekit.internal.media.webrtc

import com.mireto.realtimekit.internal.media.GenericHandlerResult
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerStateObject
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.shepeliev.webrtckmp.RtpReceiver
import com.shepeliev.webrtckmp.RtpSender
import com.shepeliev.webrtckmp.SessionDescription

internal sealed class SfuMediaEvents : MediaEvents() {
  /**
   * Both fields default to null, so Close() carries neither a reason nor a result.
   */
  class Close(
      internal val reason: String? = null,
      internal val result: GenericHandlerResult? = null
  ) : SfuMediaEvents()

  class Connect(internal val sdp: SessionDescription) : SfuMediaEvents()

  class ConnectAnswer(internal val sdp: SessionDescription) : SfuMediaEvents()

  class ConnectionStateChanged(internal val state: SfuConnectionState) : SfuMediaEvents()

  class ConsumePeer(internal val producers: List<ProducerState>) : SfuMediaEvents()

  /**
   * The map is keyed by ProducerId, so it holds at most one ConsumerStateObject per producer.
   */
  class ConsumePeerAnswer(
      internal val sdp: SessionDescription,
      internal val consumersMap: Map<ProducerId, ConsumerStateObject>
  ) : SfuMediaEvents()

  class DataChannelMessage(internal val map: Map<String, Any>) : SfuMediaEvents()

  /**
   * The appData values here may be null, unlike those in E2EEProducerActive.
   */
  class E2EEConsumerActive(
      internal val consumerId: ConsumerId,
      internal val receiver: RtpReceiver,
      internal val participantId: String,
      internal val appData: Map<String, Any?>
  ) : SfuMediaEvents()

  class E2EEConsumerInactive(
      internal val consumerId: ConsumerId,
      internal val participantId: String
  ) : SfuMediaEvents()

  class E2EEProducerActive(
      internal val producerId: ProducerId,
      internal val sender: RtpSender,
      internal val appData: Map<String, Any>
  ) : SfuMediaEvents()

  class E2EEProducerInactive(internal val producerId: ProducerId) : SfuMediaEvents()

  /**
   * The candidate type is written out in full because inside this sealed class the bare name
   * IceCandidate resolves to this nested class.
   */
  class IceCandidate(internal val candidate: com.shepeliev.webrtckmp.IceCandidate) :
      SfuMediaEvents()

  class NewConsumer(internal val consumer: Consumer) : SfuMediaEvents()

  class NewProducer(internal val producer: Producer) : SfuMediaEvents()

  /**
   * Pause, Resume and TrackEnded are singletons with no payload.
   */
  object Pause : SfuMediaEvents()

  /**
   * Produce allows null map values, while ProduceAnswer's map type does not.
   */
  class Produce(internal val map: Map<String, Any?>) : SfuMediaEvents()

  class ProduceAnswer(internal val map: Map<String, Any>) : SfuMediaEvents()

  class ReconnectTransport(internal val transport: Transport) : SfuMediaEvents()

  /**
   * force defaults to false, so Rejoin() means a rejoin that is not forced.
   */
  class Rejoin(
      internal val force: Boolean = false,
  ) : SfuMediaEvents()

  class Renegotiate(internal val sdp: SessionDescription) : SfuMediaEvents()

  class RenegotiateAnswer(internal val sdp: SessionDescription) : SfuMediaEvents()

  object Resume : SfuMediaEvents()

  object TrackEnded : SfuMediaEvents()
}
