/*
 * Holds one room peer's identity, preset, stage and waitlist state, plus optional recorder and
 * hidden flags.
 */
package com.mireto.realtimekit.socket.handlers

import com.mireto.realtimekit.stage.StageStatus

data class RoomPeerInfo(
	val peerId: String,
	val userId: String,
	val displayName: String,
	val stageStatus: StageStatus?,
	val customParticipantId: String?,
	val presetId: String?,
	val presetName: String?,
	val displayPictureUrl: String?,
	val waitlisted: Boolean,
	val flags: PeerFlags?,
) {
	/**
	 * When converted, null values here read as not hidden and no recorder.
	 */
	data class PeerFlags(
		val recorderType: String?,
		val hiddenParticipant: Boolean?,
	)
}
