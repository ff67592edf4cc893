/*
 * Sets of peer ids for on-stage, approved and requesting stage peers.
 */
package com.mireto.realtimekit.socket.handlers

data class RoomStageState(
	val onStagePeerIds: Set<String>,
	val approvedStagePeerIds: Set<String>,
	val requestStagePeerIds: Set<String>,
)
