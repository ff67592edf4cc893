/*
 * An immutable poll whose constructor and copy are internal, so only module code can build one.
 */
package com.mireto.realtimekit.polls

@ConsistentCopyVisibility
data class Poll internal constructor(
  val id: String,
  val question: String,
  val anonymous: Boolean,
  val hideVotes: Boolean,
  val createdBy: String,
  val options: List<PollOption>,
  val voted: List<String>
)
