/*
 * Defines the closed set of payload shapes carried by call-statistics events; because the sealed
 * interface and every subtype are serializable, kotlinx.serialization can encode any payload
 * polymorphically through EventData.
 */
package com.mireto.realtimekit.internal.callstats.events

import com.mireto.realtimekit.internal.callstats.models.ConsumerStatistics
import com.mireto.realtimekit.internal.callstats.models.NetworkInformation
import com.mireto.realtimekit.internal.callstats.models.NetworkQualityInformation
import com.mireto.realtimekit.internal.callstats.models.ProducerStatistics
import kotlinx.serialization.Serializable

@Serializable
sealed interface EventData {
  /**
   * Singleton payload for events that carry no fields.
   */
  @Serializable object EmptyData : EventData

  @Serializable
  class CallJoinData(
    val peerMetaData: PeerMetaData,
  ) : EventData

  @Serializable
  class NetworkQualityTestData(
    val regionData: List<RegionalNetworkQualityTestData>,
  ) : EventData

  @Serializable
  class PreCallTestData(
    val connectionInfo: NetworkInformation?,
  ) : EventData

  /**
   * Also an EventData itself, so a regional result can be sent alone or inside
   * NetworkQualityTestData's list.
   */
  @Serializable
  class RegionalNetworkQualityTestData(
    val networkResults: NetworkQualityInformation,
  ) : EventData

  @Serializable
  class ParticipantRoleData(
    val participantRole: String,
  ) : EventData

  /**
   * Every field is nullable, so a ping may report only one transport or side.
   */
  @Serializable
  class PingStatsData(
    val producingTransportStats: TransportStatistics?,
    val consumingTransportStats: TransportStatistics?,
    val producerStats: List<ProducerStatistics>?,
    val consumerStats: List<ConsumerStatistics>?,
  ) : EventData
}
