package com.mireto.realtimekit.connectedmeetings

import com.mireto.realtimekit.chat.MessageRateLimiter
import com.mireto.realtimekit.chat.models.MessageRateLimit
import com.mireto.realtimekit.events.PublicAPIEmitter
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.utils.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Manages connected meeting operations for RealtimeKit.
 *
 * Write operations ([createMeetings], [deleteMeetings], [moveParticipants],
 * [moveParticipantsWithCustomPreset]) run on the serial scope and
 * return results in the supplied callback on the main thread.
 *
 * [getConnectedMeetings] is rate limited; when the limit is reached it reports
 * [ConnectedMeetingsError.RateLimitBreached] through its callback.
 */
class RtkConnectedMeetings internal constructor(
    internal val controller: ConnectedMeetingsController,
    private val serialScope: CoroutineScope,
    private val currentTime: () -> Instant = { Clock.System.now() }
) : PublicAPIEmitter<RtkConnectedMeetingsEventListener>() {

    /** Returns the list of all active connected meetings in the session. */
    val meetings: List<RtkConnectedMeeting> get() = controller.meetings

    /** Returns the parent meeting. */
    val parentMeeting: RtkConnectedMeeting? get() = controller.parentMeeting

    /** Returns whether connected meetings are active, as reported by the controller. */
    val isActive: Boolean get() = controller.isActive

    /** Rate limiter policy for `getConnectedMeetings`. */
    private val rateLimiter = MessageRateLimiter(
        MessageRateLimit(DEFAULT_RATE_LIMIT, DEFAULT_PERIOD),
        currentTime = currentTime
    )

    // The controller is exposed as the emitter superclass, so this emitter is tied to the same
    // controller instance that the operations above call.
    override fun getEmitterSuperClass(): ConnectedMeetingsController = controller

    /**
     * Requests a full dump of connected meetings from the server.
     *
     * @param onResult Callback that receives the result on the main thread.
     *   On success, contains the [ConnectedMeetingsDump] with the current parent meeting
     *   and all active connected meetings. On failure, contains a [ConnectedMeetingsError].
     */
    fun getConnectedMeetings(
        onResult: (Result<ConnectedMeetingsDump, ConnectedMeetingsError>) -> Unit
    ) {
        RtkLogger.info("RtkConnectedMeetings::getConnectedMeetings")

        // The limit is checked on the calling thread before any coroutine starts, so whether a
        // call is allowed is decided at call time, not when the serial scope gets to it.
        when (val rateLimitCheckResult = rateLimiter.checkRateLimit()) {
            MessageRateLimiter.RateLimitCheckResult.Allowed -> {
                serialScope.launch {
                    val result = try {
                        controller.requestConnectedRoomsDump()
                        RtkLogger.info("RtkConnectedMeetings::getConnectedMeetings - dump fetched")
                        // The dump is built by reading the controller's parent meeting and meeting
                        // list after requestConnectedRoomsDump returns, not from a value returned
                        // by that call.
                        Result.Success(ConnectedMeetingsDump(
                            parentMeeting = controller.parentMeeting,
                            meetings = controller.meetings
                        ))
                    } catch (e: Exception) {
                        RtkLogger.error("RtkConnectedMeetings::getConnectedMeetings - failed", e)
                        // An exception with a null message still yields a non-empty error text
                        // through this fallback.
                        Result.Failure(ConnectedMeetingsError.OperationFailed(e.message ?: "Failed to fetch connected meetings"))
                    }
                    // Only the callback is switched to the main thread; the request and the result
                    // building stay on the serial scope.
                    withContext(Dispatchers.Main) {
                        onResult(result)
                    }
                }
            }

            is MessageRateLimiter.RateLimitCheckResult.LimitBreached -> {
                RtkLogger.warn("RtkConnectedMeetings::getConnectedMeetings rate limit reached")
                // secondsUntilReset is captured at check time; by the time the callback runs, the
                // real remaining wait may be shorter.
                val error = ConnectedMeetingsError.RateLimitBreached(rateLimitCheckResult.secondsUntilReset)
                // A rejected call is still delivered asynchronously through the serial scope and
                // then the main thread, so the callback never runs inside getConnectedMeetings
                // itself, matching the allowed path.
                serialScope.launch {
                    withContext(Dispatchers.Main) {
                        onResult(
                            Result.Failure(error)
                        )
                    }
                }
            }
        }
    }

    /**
     * Creates new connected meetings with the specified titles.
     *
     * @param titles List of meeting titles to create.
     * @param onResult Callback that receives the result on the main thread.
     *   On success, contains the list of created [RtkConnectedMeeting] objects.
     *   On failure, contains a [ConnectedMeetingsError].
     */
    fun createMeetings(
        titles: List<String>,
        onResult: (Result<List<RtkConnectedMeeting>, ConnectedMeetingsError>) -> Unit
    ) {
        serialScope.launch {
            // The controller already returns a Result, so it is passed to the callback unchanged
            // with no wrapping here.
            val result = controller.createMeetings(titles)
            withContext(Dispatchers.Main) {
                onResult(result)
            }
        }
    }

    /**
     * Updates setup properties for existing meetings.
     *
     * @param request List of [UpdateMeetingPayload] with meeting IDs and new properties.
     * @param onResult Callback that receives [ConnectedMeetingsError] on failure, or `null` on success, on the main thread.
     */
    private fun updateMeetings(
        request: List<UpdateMeetingPayload>,
        onResult: (ConnectedMeetingsError?) -> Unit
    ) {
        serialScope.launch {
            val result = controller.updateMeetings(request)
            withContext(Dispatchers.Main) {
                // The success value is dropped; callers of this shape only learn success as a null
                // error.
                when (result) {
                    is Result.Success -> onResult(null)
                    is Result.Failure -> onResult(result.value)
                }
            }
        }
    }

    /**
     * Deletes one or more connected meetings.
     *
     * @param meetingIds List of meeting IDs to delete.
     * @param onResult Callback that receives [ConnectedMeetingsError] on failure, or `null` on success, on the main thread.
     */
    fun deleteMeetings(
        meetingIds: List<String>,
        onResult: (ConnectedMeetingsError?) -> Unit
    ) {
        serialScope.launch {
            val result = controller.deleteMeetings(meetingIds)
            withContext(Dispatchers.Main) {
                // Same mapping as updateMeetings: null means success, otherwise the controller's
                // error is passed through.
                when (result) {
                    is Result.Success -> onResult(null)
                    is Result.Failure -> onResult(result.value)
                }
            }
        }
    }

    /**
     * Moves participants between meetings.
     *
     * @param sourceMeetingId Source meeting ID.
     * @param destinationMeetingId Destination meeting ID.
     * @param participantIds List of participant IDs to move.
     * @param onResult Callback that receives [ConnectedMeetingsError] on failure, or `null` on success, on the main thread.
     */
    fun moveParticipants(
        sourceMeetingId: String,
        destinationMeetingId: String,
        participantIds: List<String>,
        onResult: (ConnectedMeetingsError?) -> Unit
    ) {
        serialScope.launch {
            val result = controller.moveParticipants(sourceMeetingId, destinationMeetingId, participantIds)
            withContext(Dispatchers.Main) {
                when (result) {
                    is Result.Success -> onResult(null)
                    is Result.Failure -> onResult(result.value)
                }
            }
        }
    }

    /**
     * Moves participants between meetings with per-participant configurations.
     *
     * @param sourceMeetingId Source meeting ID.
     * @param destinationMeetingId Destination meeting ID.
     * @param participants List of [MoveParticipantPayload] with participant IDs and custom configurations.
     * @param onResult Callback that receives [ConnectedMeetingsError] on failure, or `null` on success, on the main thread.
     */
    fun moveParticipantsWithCustomPreset(
        sourceMeetingId: String,
        destinationMeetingId: String,
        participants: List<MoveParticipantPayload>,
        onResult: (ConnectedMeetingsError?) -> Unit
    ) {
        serialScope.launch {
            val result = controller.moveParticipantsWithCustomPreset(sourceMeetingId, destinationMeetingId, participants)
            withContext(Dispatchers.Main) {
                when (result) {
                    is Result.Success -> onResult(null)
                    is Result.Failure -> onResult(result.value)
                }
            }
        }
    }

    private companion object {
        /**
         * DEFAULT_RATE_LIMIT allowed getConnectedMeetings calls per DEFAULT_PERIOD window, as
         * MessageRateLimit counts them against the injected clock; for example the 61st call
         * inside one window gets RateLimitBreached.
         */
        const val DEFAULT_RATE_LIMIT = 60
        const val DEFAULT_PERIOD = 60L
    }
}
