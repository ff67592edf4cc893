/*
 * Maps a room peer snapshot to the websocket peer user payload and fills in what the snapshot
 * lacks. A null stage status becomes off stage, and an unknown recorder string becomes none. Audio
 * is always sent muted and host is always false.
 */
@file:JvmName("RoomSocketHandlerKt")

package com.mireto.realtimekit.socket.handlers

import com.mireto.realtimekit.socket.events.payloadmodel.inbound.MeetingPeerFlags
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.MeetingPeerMetadata
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketRecorderType
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus
import com.mireto.realtimekit.stage.StageStatus

internal fun RoomPeerInfo.toWebSocketMeetingPeerUser(): WebSocketMeetingPeerUser {
	// This covers every enum value plus null, so adding a StageStatus value forces this mapping to
	// be updated.
	val status = when (stageStatus) {
		StageStatus.OFF_STAGE -> WebSocketStageStatus.OFF_STAGE
		StageStatus.ON_STAGE -> WebSocketStageStatus.ON_STAGE
		StageStatus.REQUESTED_TO_JOIN_STAGE -> WebSocketStageStatus.REQUESTED_TO_JOIN_STAGE
		StageStatus.ACCEPTED_TO_JOIN_STAGE -> WebSocketStageStatus.ACCEPTED_TO_JOIN_STAGE
		null -> WebSocketStageStatus.OFF_STAGE
	}

	// Only the exact uppercase strings match; for example, "recorder" and null both yield NONE.
	val recorderType = when (flags?.recorderType) {
		"RECORDER" -> WebSocketRecorderType.RECORDER
		"LIVESTREAMER" -> WebSocketRecorderType.LIVESTREAMER
		else -> WebSocketRecorderType.NONE
	}

	// The boolean recorder flag is true only for RECORDER, so a LIVESTREAMER peer gets false there
	// while recorderType still carries LIVESTREAMER.
	return WebSocketMeetingPeerUser(
		id = peerId,
		userId = userId,
		name = displayName,
		picture = displayPictureUrl,
		audioMuted = true,
		flags = MeetingPeerFlags(
			hiddenParticipant = flags?.hiddenParticipant ?: false,
			recorder = recorderType == WebSocketRecorderType.RECORDER,
		),
		customParticipantId = customParticipantId,
		isHost = false,
		participantMetadata = MeetingPeerMetadata(
			presetName = presetName.orEmpty(),
		),
		stageStatus = status,
		recorderType = recorderType,
	)
}
