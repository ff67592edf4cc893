/*
 * Describes one participant to move, with an optional preset id that may be null.
 */
package com.mireto.realtimekit.connectedmeetings

data class MoveParticipantPayload(val id: String, val presetId: String?)
