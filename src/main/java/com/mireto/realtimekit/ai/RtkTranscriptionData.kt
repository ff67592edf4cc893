package com.mireto.realtimekit.ai

/**
 * A single transcription sentence received from the server during a meeting.
 *
 * Multiple data objects may be emitted for the same utterance as the transcription service sends
 * partial updates while a sentence is still being recognized; [isPartialTranscript] indicates
 * whether the sentence is still in progress.
 *
 * @property id Stable identifier — all partial updates for the same sentence share this id.
 * @property name Full display name of the speaking peer.
 * @property peerId Session-scoped peer identifier.
 * @property userId Persistent user identifier shared across sessions.
 * @property customParticipantId Application-defined participant identifier.
 * @property transcript Recognized text for this sentence fragment.
 * @property isPartialTranscript `true` if more updates will follow for this sentence.
 * @property timestamp Unix timestamp in milliseconds at which the sentence started.
 */
@ConsistentCopyVisibility
data class RtkTranscriptionData internal constructor(
  val id: String,
  val name: String,
  val peerId: String,
  val userId: String,
  val customParticipantId: String,
  val transcript: String,
  val isPartialTranscript: Boolean,
  val timestamp: Long,
)
