package draretor

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

// Generated code from Wire protocol buffer compiler. Do not edit.
public enum class Events(
  override val `value`: Int,
) : WireEnum {
  socketHub_roomMessge_getPeerInfo(0),

  socketHub_roomMessge_updatePeerInfo(1),

  socketHub_roomMessge_getRoomPeersInfo(2),

  socketHub_roomMessge_joinRoom(3),

  socketHub_roomMessge_leaveRoom(4),

  socketHub_roomMessge_getRoomInfo(5),

  socketHub_roomMessge_updateRoomInfo(6),

  socketHub_roomMessge_closeRoom(7),

  socketHub_roomMessge_livestreamingStarted(8),

  socketHub_roomMessge_livestreamingStopped(9),

  socketHub_roomMessge_livestreamingErrored(10),

  socketHub_roomMessge_getStagePeers(11),

  socketHub_roomMessge_getStageRequests(12),

  socketHub_roomMessge_requestStageAccess(13),

  socketHub_roomMessge_cancelStageRequest(14),

  socketHub_roomMessge_grantStageAccess(15),

  socketHub_roomMessge_denyStageAccess(16),

  socketHub_roomMessge_roomCountBroadcast(17),

  socketHub_roomMessge_joinStage(18),

  socketHub_roomMessge_leaveStage(19),

  socketHub_roomMessge_getConnectedRoomsDump(20),

  socketHub_roomMessge_createConnectedRooms(21),

  socketHub_roomMessge_deleteConnectedRooms(22),

  socketHub_roomMessge_movePeers(23),

  socketHub_roomMessge_transferPeer(24),

  socketHub_roomMessge_movedPeer(25),

  socketHub_roomMessge_connectedRoomsUpdated(26),

  socketHub_roomMessge_connectedRoomsDeleted(27),

  socketHub_roomMessge_getAllAddedParticipants(28),

  socketHub_roomMessge_broadcastToRoom(29),

  socketHub_roomMessge_kick(30),

  socketHub_roomMessge_kickAll(31),

  socketHub_roomMessage_transcript(32),

  socketHub_roomMessage_getWaitingRoomRequests(33),

  socketHub_roomMessage_acceptWaitingRoomRequests(34),

  socketHub_roomMessage_waitingRoomRequestAccepted(35),

  socketHub_roomMessage_denyWaitingRoomRequests(36),

  socketHub_roomMessage_waitingRoomRequestDenied(37),

  socketHub_roomMessage_peerStatusUpdate(38),

  socketHub_roomMessage_broadcastToEntity(39),

  socketHub_roomMessage_recordingStarted(40),

  socketHub_roomMessage_recordingStopped(41),

  socketHub_roomMessage_recordingPaused(42),

  socketHub_chatMessge_getChatMessages(65536),

  socketHub_chatMessge_sendChatMessageToRoom(65537),

  socketHub_chatMessge_sendChatMessageToPeers(65538),

  socketHub_chatMessge_editChatMessage(65539),

  socketHub_chatMessge_deleteChatMessage(65540),

  socketHub_chatMessge_getPaginatedMessages(65541),

  socketHub_chatMessge_sendChatMessageToChannel(65542),

  socketHub_chatMessge_searchChannelMessages(65543),

  socketHub_chatMessge_getAllChatChannels(65544),

  socketHub_chatMessge_markChannelIndexAsRead(65545),

  socketHub_pluginMessage_getPlugins(131072),

  socketHub_pluginMessage_addPlugin(131073),

  socketHub_pluginMessage_enablePluginForRoom(131074),

  socketHub_pluginMessage_disablePluginForPeers(131075),

  socketHub_pluginMessage_enablePluginForPeers(131076),

  socketHub_pluginMessage_disablePluginForRoom(131077),

  socketHub_pluginMessage_removePlugin(131078),

  socketHub_pluginMessage_customPluginEventToRoom(131079),

  socketHub_pluginMessage_customPluginEventToPeers(131080),

  socketHub_pluginMessage_storeInsertKeys(131081),

  socketHub_pluginMessage_storeGetKeys(131082),

  socketHub_pluginMessage_storeDeleteKeys(131083),

  socketHub_pluginMessage_storeDelete(131084),

  socketHub_pollMessage_createPoll(196608),

  socketHub_pollMessage_getPolls(196609),

  socketHub_pollMessage_votePoll(196610),

  socketHub_pollMessage_pollUpdateBroadcast(196611),

  socketHub_chatChannelMessage_createChatChannel(262144),

  socketHub_chatChannelMessage_getChatChannel(262145),

  socketHub_chatChannelMessage_getAllChatChannels(262146),

  socketHub_chatChannelMessage_getChannelMembers(262147),

  socketHub_chatChannelMessage_updateChatChannel(262148),

  mediaHub_mediaMesage_unknown(16777216),

  mediaHub_mediaMesage_createWebRTCTransport(16777217),

  mediaHub_mediaMesage_produce(16777218),

  mediaHub_mediaMesage_consume(16777219),

  mediaHub_mediaMesage_toggleProducer(16777220),

  mediaHub_mediaMesage_toggleConsumer(16777221),

  mediaHub_mediaMesage_closeProducer(16777222),

  mediaHub_mediaMesage_closeConsumer(16777223),

  mediaHub_mediaMesage_joinRoom(16777232),

  mediaHub_mediaMesage_leaveRoom(16777233),

  mediaHub_mediaMesage_selectedPeer(16777234),

  mediaHub_mediaMesage_globalPinPeer(16777235),

  mediaHub_mediaMesage_selfJoinComplete(16777236),

  mediaHub_mediaMesage_peerJoinedBroadcast(16777241),

  mediaHub_mediaMesage_peerLeaveBroadcast(16777242),

  mediaHub_mediaMesage_peerProducerCreateBroadcast(16777243),

  mediaHub_mediaMesage_peerProducerToggleBroadcast(16777244),

  mediaHub_mediaMesage_peerProducerCloseBroadcast(16777245),

  mediaHub_mediaMesage_globalPeerPinBroadcast(16777246),

  mediaHub_mediaMesage_recordingStartedBroadcast(16777247),

  mediaHub_mediaMesage_recordingStoppedBroadcast(16777248),

  mediaHub_mediaMesage_peerDisplayNameEditBroadcast(16777249),

  mediaHub_mediaMesage_selectedPeerDiff(16777256),

  mediaHub_mediaMesage_renegotiateSessionDescription(16777266),

  mediaHub_mediaMesage_errorResponse(16777276),

  mediaHub_mediaMesage_kickPeer(16777306),

  mediaHub_mediaMesage_kickAll(16777307),

  mediaHub_mediaMesage_changeDisplayName(16777308),

  mediaHub_mediaMesage_hostControlPeer(16777309),

  mediaHub_mediaMesage_hostControlAllPeers(16777310),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Events> = object : EnumAdapter<Events>(
      Events::class,
      Syntax.PROTO_3,
      socketHub_roomMessge_getPeerInfo
    ) {
      protected override fun fromValue(`value`: Int): Events? = Events.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): Events? = when(value) {
      0 -> socketHub_roomMessge_getPeerInfo
      1 -> socketHub_roomMessge_updatePeerInfo
      2 -> socketHub_roomMessge_getRoomPeersInfo
      3 -> socketHub_roomMessge_joinRoom
      4 -> socketHub_roomMessge_leaveRoom
      5 -> socketHub_roomMessge_getRoomInfo
      6 -> socketHub_roomMessge_updateRoomInfo
      7 -> socketHub_roomMessge_closeRoom
      8 -> socketHub_roomMessge_livestreamingStarted
      9 -> socketHub_roomMessge_livestreamingStopped
      10 -> socketHub_roomMessge_livestreamingErrored
      11 -> socketHub_roomMessge_getStagePeers
      12 -> socketHub_roomMessge_getStageRequests
      13 -> socketHub_roomMessge_requestStageAccess
      14 -> socketHub_roomMessge_cancelStageRequest
      15 -> socketHub_roomMessge_grantStageAccess
      16 -> socketHub_roomMessge_denyStageAccess
      17 -> socketHub_roomMessge_roomCountBroadcast
      18 -> socketHub_roomMessge_joinStage
      19 -> socketHub_roomMessge_leaveStage
      20 -> socketHub_roomMessge_getConnectedRoomsDump
      21 -> socketHub_roomMessge_createConnectedRooms
      22 -> socketHub_roomMessge_deleteConnectedRooms
      23 -> socketHub_roomMessge_movePeers
      24 -> socketHub_roomMessge_transferPeer
      25 -> socketHub_roomMessge_movedPeer
      26 -> socketHub_roomMessge_connectedRoomsUpdated
      27 -> socketHub_roomMessge_connectedRoomsDeleted
      28 -> socketHub_roomMessge_getAllAddedParticipants
      29 -> socketHub_roomMessge_broadcastToRoom
      30 -> socketHub_roomMessge_kick
      31 -> socketHub_roomMessge_kickAll
      32 -> socketHub_roomMessage_transcript
      33 -> socketHub_roomMessage_getWaitingRoomRequests
      34 -> socketHub_roomMessage_acceptWaitingRoomRequests
      35 -> socketHub_roomMessage_waitingRoomRequestAccepted
      36 -> socketHub_roomMessage_denyWaitingRoomRequests
      37 -> socketHub_roomMessage_waitingRoomRequestDenied
      38 -> socketHub_roomMessage_peerStatusUpdate
      39 -> socketHub_roomMessage_broadcastToEntity
      40 -> socketHub_roomMessage_recordingStarted
      41 -> socketHub_roomMessage_recordingStopped
      42 -> socketHub_roomMessage_recordingPaused
      65536 -> socketHub_chatMessge_getChatMessages
      65537 -> socketHub_chatMessge_sendChatMessageToRoom
      65538 -> socketHub_chatMessge_sendChatMessageToPeers
      65539 -> socketHub_chatMessge_editChatMessage
      65540 -> socketHub_chatMessge_deleteChatMessage
      65541 -> socketHub_chatMessge_getPaginatedMessages
      65542 -> socketHub_chatMessge_sendChatMessageToChannel
      65543 -> socketHub_chatMessge_searchChannelMessages
      65544 -> socketHub_chatMessge_getAllChatChannels
      65545 -> socketHub_chatMessge_markChannelIndexAsRead
      131072 -> socketHub_pluginMessage_getPlugins
      131073 -> socketHub_pluginMessage_addPlugin
      131074 -> socketHub_pluginMessage_enablePluginForRoom
      131075 -> socketHub_pluginMessage_disablePluginForPeers
      131076 -> socketHub_pluginMessage_enablePluginForPeers
      131077 -> socketHub_pluginMessage_disablePluginForRoom
      131078 -> socketHub_pluginMessage_removePlugin
      131079 -> socketHub_pluginMessage_customPluginEventToRoom
      131080 -> socketHub_pluginMessage_customPluginEventToPeers
      131081 -> socketHub_pluginMessage_storeInsertKeys
      131082 -> socketHub_pluginMessage_storeGetKeys
      131083 -> socketHub_pluginMessage_storeDeleteKeys
      131084 -> socketHub_pluginMessage_storeDelete
      196608 -> socketHub_pollMessage_createPoll
      196609 -> socketHub_pollMessage_getPolls
      196610 -> socketHub_pollMessage_votePoll
      196611 -> socketHub_pollMessage_pollUpdateBroadcast
      262144 -> socketHub_chatChannelMessage_createChatChannel
      262145 -> socketHub_chatChannelMessage_getChatChannel
      262146 -> socketHub_chatChannelMessage_getAllChatChannels
      262147 -> socketHub_chatChannelMessage_getChannelMembers
      262148 -> socketHub_chatChannelMessage_updateChatChannel
      16777216 -> mediaHub_mediaMesage_unknown
      16777217 -> mediaHub_mediaMesage_createWebRTCTransport
      16777218 -> mediaHub_mediaMesage_produce
      16777219 -> mediaHub_mediaMesage_consume
      16777220 -> mediaHub_mediaMesage_toggleProducer
      16777221 -> mediaHub_mediaMesage_toggleConsumer
      16777222 -> mediaHub_mediaMesage_closeProducer
      16777223 -> mediaHub_mediaMesage_closeConsumer
      16777232 -> mediaHub_mediaMesage_joinRoom
      16777233 -> mediaHub_mediaMesage_leaveRoom
      16777234 -> mediaHub_mediaMesage_selectedPeer
      16777235 -> mediaHub_mediaMesage_globalPinPeer
      16777236 -> mediaHub_mediaMesage_selfJoinComplete
      16777241 -> mediaHub_mediaMesage_peerJoinedBroadcast
      16777242 -> mediaHub_mediaMesage_peerLeaveBroadcast
      16777243 -> mediaHub_mediaMesage_peerProducerCreateBroadcast
      16777244 -> mediaHub_mediaMesage_peerProducerToggleBroadcast
      16777245 -> mediaHub_mediaMesage_peerProducerCloseBroadcast
      16777246 -> mediaHub_mediaMesage_globalPeerPinBroadcast
      16777247 -> mediaHub_mediaMesage_recordingStartedBroadcast
      16777248 -> mediaHub_mediaMesage_recordingStoppedBroadcast
      16777249 -> mediaHub_mediaMesage_peerDisplayNameEditBroadcast
      16777256 -> mediaHub_mediaMesage_selectedPeerDiff
      16777266 -> mediaHub_mediaMesage_renegotiateSessionDescription
      16777276 -> mediaHub_mediaMesage_errorResponse
      16777306 -> mediaHub_mediaMesage_kickPeer
      16777307 -> mediaHub_mediaMesage_kickAll
      16777308 -> mediaHub_mediaMesage_changeDisplayName
      16777309 -> mediaHub_mediaMesage_hostControlPeer
      16777310 -> mediaHub_mediaMesage_hostControlAllPeers
      else -> null
    }
  }
}
