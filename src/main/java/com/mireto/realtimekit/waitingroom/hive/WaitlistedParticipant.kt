/*
 * One waiting peer as the host sees it; picture, custom id and preset may be null.
 */
package com.mireto.realtimekit.waitingroom.hive

internal data class WaitlistedParticipant(
    val peerId: String,
    val userId: String,
    val displayName: String,
    val picture: String?,
    val customParticipantId: String?,
    val presetName: String?,
)
