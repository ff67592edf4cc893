/*
 * Identity fields for one meeting participant; name and picture may be null.
 */
package com.mireto.realtimekit

data class RtkParticipant(
  val userId: String,
  val name: String?,
  val picture: String?,
  val customParticipantId: String,
)
