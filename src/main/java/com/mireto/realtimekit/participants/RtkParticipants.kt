/*
 * Gathers the room's participant lists, grid paging, host actions, waiting-room decisions and
 * broadcast messaging behind one object that delegates to a participant controller, a host
 * controller and a waitlist controller. Most reads go straight to the controllers. The pinned
 * participant is the exception: it blocks the caller until the serial scope returns it. Commands
 * that change the room are launched on a single-parallelism IO scope, so their steps never run in
 * parallel, and the methods return before the work finishes. Host actions check the self
 * participant's host permissions first, and broadcasts check a shared rate limiter first; both
 * report refusal as an error object instead of throwing.
 */
package com.mireto.realtimekit.participants

import com.mireto.realtimekit.chat.MessageRateLimiter
import com.mireto.realtimekit.chat.models.MessageRateLimit
import com.mireto.realtimekit.host.HostError
import com.mireto.realtimekit.host.IHostController
import com.mireto.realtimekit.network.info.HostPermissions
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.waitingroom.BaseWaitlistController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class RtkParticipants internal constructor(
  private val participantController: ParticipantController,
  private val hostController: IHostController,
  private val waitlistController: BaseWaitlistController,
) {

  // One worker of the shared IO pool at a time runs room commands; no dedicated thread leaks
  private val serialScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
  /**
   * The limiter belongs to the participant controller, so limits set here also apply to that
   * controller.
   */
  private val broadcastRateLimiter = participantController.broadcastRateLimiter

  /**
   * Read again on every access, so each permission check uses the self participant's current
   * preset.
   */
  private val hostPermissions: HostPermissions
    get() = participantController.selfParticipant.presetInfo.permissions.host

  // Rate Limiter related functions

  val rateLimits: MessageRateLimit
    get() = broadcastRateLimiter.limits

  /**
   * Returns null when the limiter accepts the new values; the serial scope is passed so the
   * limiter can schedule its own work there.
   */
  fun updateRateLimits(
    maxInvocations: Int,
    periodInSeconds: Long,
  ): BroadcastError? {
    try {
      broadcastRateLimiter.updateLimits(
        maxInvocations,
        periodInSeconds,
        serialScope,
      )
    } catch (e: IllegalArgumentException) {
      // Rejected limits are reported as an error instead of being thrown
      return BroadcastError.InvalidRateLimit(errorMessage = e.message ?: "Invalid rate limit argument.")
    }
    return null
  }

  // Participants Related Functions
  val pinned: RtkRemoteParticipant?
    get() = runBlocking {
      // Blocks the calling thread while the read runs on the same single-worker dispatcher as the
      // launched commands, so it never overlaps a command step.
      withContext(serialScope.coroutineContext) { participantController.pinnedParticipant }
    }

  /**
   * Keeps the first entry for each id, so a list holding a, b, a by id becomes a, b.
   */
  val active: List<RtkRemoteParticipant>
    get() = participantController.activeParticipants.toSafeList().distinctBy { it.id }

  val joined: List<RtkRemoteParticipant>
    get() = participantController.joinedParticipants.toSafeList()

  /**
   * Null when no joined participant has the active speaker id, including when that id is unset.
   */
  val lastActiveSpeaker: RtkRemoteParticipant?
    get() = joined.firstOrNull { it.id == participantController.activeSpeakerId }

  @Deprecated("Use lastActiveSpeaker instead", ReplaceWith("lastActiveSpeaker"))
  val activeSpeaker: RtkRemoteParticipant?
    get() = lastActiveSpeaker

  val screenShares: List<RtkRemoteParticipant>
    get() = participantController.screenShareParticipants

  val waitlisted: List<RtkRemoteParticipant>
    get() = waitlistController.waitlistedParticipants

  val currentPageNumber: Int
    get() = participantController.getGridPagesInfo().currentPageNumber

  val canGoNextPage: Boolean
    get() = participantController.getGridPagesInfo().isNextPagePossible

  val canGoPreviousPage: Boolean
    get() = participantController.getGridPagesInfo().isPreviousPagePossible

  val maxNumberOnScreen: Int
    get() = participantController.selfParticipant.presetInfo.gridInfo.maxParticipantsPerPage

  val pageCount: Int
    get() = participantController.getGridPagesInfo().pageCount

  /**
   * Counts self as well, so three joined participants give 4; gives 0 when self is null or
   * roomJoined is false or null.
   */
  val totalCount: Int
    get() {
      val self = participantController.self ?: return 0
      return if (self.roomJoined == true) {
        joined.size + 1
      } else {
        0
      }
    }

  fun setPage(pageNumber: Int) {
    // Negative pages are dropped silently; no upper bound is checked here.
    if (pageNumber < 0) return
    serialScope.launch { participantController.setPage(pageNumber) }
  }

  fun disableAllAudio(): HostError? {
    if (!hostPermissions.canMuteAudio) {
      return HostError.MuteAudioPermissionDenied()
    }
    // A null return only means the permission check passed, not that muting has completed.
    serialScope.launch { hostController.muteAllAudio(true) }
    return null
  }

  fun disableAllVideo(): HostError? {
    if (!hostPermissions.canMuteVideo) {
      return HostError.MuteVideoPermissionDenied()
    }
    serialScope.launch { hostController.muteAllVideo() }
    return null
  }

  fun disableCache() {
    serialScope.launch { (participantController).disableCache() }
  }

  fun enableCache() {
    serialScope.launch { (participantController).enableCache() }
  }

  fun acceptWaitingRoomRequest(id: String) {
    serialScope.launch {
      // The lookup runs inside the launched coroutine, so it sees the waitlist as it is at
      // execution time; unknown ids do nothing.
      val request = waitlisted.firstOrNull { it.id == id }
      request ?: return@launch
      waitlistController.acceptWaitlistedRequest(request)
    }
  }

  fun acceptAllWaitingRoomRequests() {
    serialScope.launch { waitlistController.acceptAllWaitingRequests() }
  }

  fun rejectAllWaitingRoomRequests() {
    serialScope.launch { waitlistController.rejectAllWaitingRequests() }
  }

  fun rejectWaitingRoomRequest(id: String) {
    serialScope.launch {
      // As with accepting, an id that is no longer waitlisted is skipped without error.
      val request = waitlisted.firstOrNull { it.id == id }
      request ?: return@launch
      waitlistController.rejectWaitlistedRequest(request)
    }
  }

  fun kickAll(): HostError? {
    if (!hostPermissions.canKickParticipant) {
      return HostError.KickPermissionDenied()
    }

    // The permission check happens before launching, so a denied host gets the error synchronously
    // and nothing is queued.
    serialScope.launch { hostController.kickAll() }
    return null
  }

  // Message Broadcasting Related Functions
  fun broadcastMessage(
    type: String,
    payload: Map<String, Any?>,
  ): BroadcastError? {
    // A breached limit returns before anything is launched, so no message is sent.
    checkBroadcastRateLimit()?.let {
      return it
    }
    serialScope.launch { participantController.broadcastMessage(type, payload) }

    return null
  }

  fun broadcastMessage(
    type: String,
    meetingIds: List<String>,
    payload: Map<String, Any?>,
  ): BroadcastError? {
    checkBroadcastRateLimit()?.let {
      return it
    }

    serialScope.launch {
      participantController.broadcastMessageToMeetings(type, meetingIds, payload)
    }

    return null
  }

  /**
   * Allowed maps to null; a breach logs a warning and returns an error carrying the seconds until
   * the limit resets.
   */
  private fun checkBroadcastRateLimit(): BroadcastError? {
    return when (val result = broadcastRateLimiter.checkRateLimit()) {
      MessageRateLimiter.RateLimitCheckResult.Allowed -> {
        null
      }
      is MessageRateLimiter.RateLimitCheckResult.LimitBreached -> {
        RtkLogger.warn("RtkParticipants broadcast rate limit reached")
        BroadcastError.RateLimitBreached(result.secondsUntilReset)
      }
    }
  }
}
