/*
 * A poll option's text, voters and count, built from a loose map by fromMap.
 */
package com.mireto.realtimekit.polls

data class PollOption(
  val text: String, val votes: List<PollVote>, val count: Int
) {
  companion object {
    /**
     * Throws if a key is missing or holds another type.
     */
    fun fromMap(pollOption: Map<String, Any>): PollOption {
      val text = pollOption["text"] as String
      val votes = (pollOption["votes"] as List<Map<String, Any>>).map { vote ->
        PollVote.fromMap(vote)
      }
      val count = pollOption["count"] as Int
      return PollOption(text, votes, count)
    }
  }
}
