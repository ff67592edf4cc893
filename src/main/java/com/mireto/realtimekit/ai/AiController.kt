/*
 * Collects meeting transcripts from two sources and exposes them as one list, notifying
 * RtkAiEventListener subscribers of live entries. start subscribes transcriptListener to the
 * socket's TRANSCRIPT event and, when transcription is enabled, also launches a coroutine that
 * loads past sentences from the API as CSV. Live frames are decoded from protobuf, turned into
 * RtkTranscriptionData, and either replace the speaker's pending partial entry or are appended.
 * The socket callback and the history coroutine both write into _transcripts, and stop only
 * removes the socket subscription.
 */
@file:OptIn(kotlin.uuid.ExperimentalUuidApi::class)

package com.mireto.realtimekit.ai

import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import com.mireto.realtimekit.utils.WriteHeavyMutableList
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import socket.ai.MeetingTranscript
import socket.ai.TranscriptSpeaker

/**
 * Internal controller that receives transcription events via the socket,
 * parses them, and manages the transcripts list.
 *
 * Subscribes to [SocketServiceEventListener.onEvent] directly to receive protobuf-encoded
 * [MeetingTranscript] payloads.
 */
internal class AiController(
  private val socketService: SocketService,
  private val apiClient: IApiClient,
  private val scope: CoroutineScope,
  private val transcriptionEnabled: Boolean,
  private val eventEmitter: EventEmitter<RtkAiEventListener>,
) {
  /**
   * Backing store written from both the socket callback and the history coroutine; callers read it
   * only through toSafeList.
   */
  private val _transcripts = WriteHeavyMutableList<RtkTranscriptionData>()

  val transcripts: List<RtkTranscriptionData>
    get() = _transcripts.toSafeList()

  // ─── Listener ──────────────────────────────────────────────────────────────

  private val transcriptListener = object : SocketServiceEventListener {
    // Only payload is read; event and eventId are ignored because the listener is subscribed to
    // the TRANSCRIPT id alone.
    override fun onEvent(
      event: Int,
      eventId: String?,
      payload: ByteArray?,
    ) {
      if (payload == null) return
      // A payload that fails to decode is logged and dropped, so the exception never reaches the
      // socket service's dispatch.
      val transcript = try {
        MeetingTranscript.ADAPTER.decode(payload)
      } catch (e: Exception) {
        RtkLogger.error("AiController: failed to decode MeetingTranscript proto", e)
        return
      }
      handleTranscriptProto(transcript)
    }
  }

  // ─── Lifecycle ─────────────────────────────────────────────────────────────

  fun start() {
    // The live subscription is made whatever the flag says; transcriptionEnabled gates only the
    // history fetch.
    socketService.subscribe(RoomSocketEvent.TRANSCRIPT.id, transcriptListener)
    if (transcriptionEnabled) {
      // start returns before history arrives, so live frames can be stored before the CSV entries.
      scope.launch {
        fetchHistoricalTranscripts()
      }
    }
  }

  /**
   * Collected transcripts stay in the list after stopping.
   */
  fun stop() {
    socketService.unsubscribe(RoomSocketEvent.TRANSCRIPT.id, transcriptListener)
  }

  // ─── Historical transcripts ────────────────────────────────────────────────

  private suspend fun fetchHistoricalTranscripts() {
    // Both a thrown error and a null response end the fetch without adding entries; only the error
    // is logged.
    val csv = try {
      apiClient.getActiveTranscript()
    } catch (e: Exception) {
      RtkLogger.error("AiController: error fetching active transcript", e)
      return
    } ?: return

    // Blank lines are skipped and lines parseCsvLine rejects are dropped; every history entry is
    // marked final.
    val transcripts = csv.lineSequence()
      .filter { it.isNotBlank() }
      .mapNotNull { parseCsvLine(it, isPartial = false) }
      .toList()

    _transcripts.addAll(transcripts)
  }

  // ─── Parsing ───────────────────────────────────────────────────────────────

  /**
   * Called by [transcriptListener] when a new protobuf transcript frame arrives from the socket.
   *
   * A partial entry from the same peer is replaced (keeping its id); otherwise a new item is added.
   */
  private fun handleTranscriptProto(proto: MeetingTranscript) {
    if (proto.sentence.isBlank()) {
      RtkLogger.warn("AiController: received transcript event without a sentence")
      return
    }
    val speaker = proto.speaker
    if (speaker == null) {
      RtkLogger.warn("AiController: received transcript event without a speaker")
      return
    }
    val data = parseStructuredCue(proto, speaker)

    // Matches an entry from the same peer that is still partial, keeping its id. Example: a
    // partial "hel" with id A, then a final "hello" from that peer, replaces it as "hello" with id
    // A and isPartialTranscript false; the peer's next frame finds no partial and is appended with
    // a new id.
    val updated = _transcripts.updateFirst(
      predicate = { it.peerId == data.peerId && it.isPartialTranscript },
      transform = { existing -> data.copy(id = existing.id) },
    )
    if (updated == null) {
      _transcripts.add(data)
      eventEmitter.emitEvent { it.onTranscript(data) }
    } else {
      eventEmitter.emitEvent { it.onTranscript(updated) }
    }
  }

  private fun parseStructuredCue(
    proto: MeetingTranscript,
    speaker: TranscriptSpeaker,
  ): RtkTranscriptionData {
    // The id is random on every call and is overwritten when a partial is replaced; started_at is
    // multiplied by 1000, so 12 becomes 12000.
    return RtkTranscriptionData(
      id = Uuid.random().toString(),
      name = speaker.display_name,
      peerId = speaker.peer_id,
      userId = speaker.participant_id,
      customParticipantId = speaker.custom_participant_id,
      transcript = proto.sentence,
      isPartialTranscript = proto.is_partial,
      timestamp = proto.started_at * 1000L,
    )
  }

  companion object {
    /**
     * Parses a single CSV line from the transcript response.
     */
    internal fun parseCsvLine(line: String, isPartial: Boolean): RtkTranscriptionData? {
      // The sentence is the last field and may itself contain commas.
      val parts = line.split(",", limit = 6)
      // limit = 6 leaves any commas inside the sentence intact: "5,p1,u1,c1,Ann,hi, there" gives
      // parts[5] = "hi, there".
      if (parts.size < 6) {
        RtkLogger.warn("AiController: malformed transcript CSV line (${parts.size} fields, expected 6)")
        return null
      }
      // Quotes are stripped only when they sit at both ends after trimming; "\"5\"" parses to 5,
      // stored as 5000.
      val timestampSec = parts[0].trim().removeSurrounding("\"").toLongOrNull()
      if (timestampSec == null) {
        RtkLogger.warn("AiController: non-numeric timestamp in CSV: ${parts[0]}")
        return null
      }
      // Expected column order is timestamp, peerId, userId, customParticipantId, name, sentence.
      return RtkTranscriptionData(
        id = Uuid.random().toString(),
        name = parts[4].trim().removeSurrounding("\""),
        peerId = parts[1].trim().removeSurrounding("\""),
        userId = parts[2].trim().removeSurrounding("\""),
        customParticipantId = parts[3].trim().removeSurrounding("\""),
        transcript = parts[5].trim().removeSurrounding("\""),
        isPartialTranscript = isPartial,
        timestamp = timestampSec * 1000L,
      )
    }
  }
}
