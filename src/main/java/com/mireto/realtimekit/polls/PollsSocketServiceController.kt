/*
 * Carries polls over the socket service. setupEvents subscribes one shared listener to the create,
 * update and vote events, and loadPolls requests the whole list once. Both paths decode payloads
 * with the generated ADAPTERs, turn each wire poll into a Poll through parsePoll, and hand it to
 * onNewPoll from BasePollsController, which holds items. Live events emit an update for each poll,
 * while the initial load stores polls quietly and then emits one onPollUpdates with the full list.
 * sendPoll and sendVote only send encoded requests and never touch items themselves.
 */
package com.mireto.realtimekit.polls

import com.mireto.realtimekit.network.info.PollPermissions
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import kotlin.coroutines.cancellation.CancellationException
import socket.polls.GetPollsResponse
import socket.polls.NewPollRequest
import socket.polls.UpdatePollResponse
import socket.polls.VotePollRequest

internal class PollsSocketServiceController(
    permissions: PollPermissions,
    private val socket: SocketService,
) : BasePollsController(permissions) {
    /**
     * One listener instance serves all three subscribed event ids, so onEvent has to branch on
     * eventId.
     */
    private val pollSocketListener = object : SocketServiceEventListener {
        override fun onEvent(
            eventId: Int,
            requestId: String?,
            data: ByteArray?,
        ) {
            // A missing payload is logged and dropped, because there is nothing to decode.
            if (data == null) {
                RtkLogger.warn(
                    "PollsSocketServiceController::socketEvent $eventId::received payload is null",
                )
                return
            }
            // All three events decode as UpdatePollResponse; any other id falls through the when
            // and does nothing.
            when (eventId) {
                PollSocketEvent.CREATE_POLL.id,
                PollSocketEvent.UPDATE_POLL.id,
                PollSocketEvent.VOTE_POLL.id,
                -> {
                    RtkLogger.info("RealtimeKitPolls::onEvent::event $eventId")
                    val polls = UpdatePollResponse.ADAPTER.decode(data).poll
                    // A response without a poll is ignored; otherwise emit is true, so listeners
                    // hear about this single change.
                    polls?.let {
                        onNewPoll(parsePoll(it), true)
                    }
                }
            }
        }
    }

    override fun setupEvents() {
        RtkLogger.info("RealtimeKitPolls::using socket-service polls::")
        socket.subscribe(PollSocketEvent.CREATE_POLL.id, pollSocketListener)
        socket.subscribe(PollSocketEvent.UPDATE_POLL.id, pollSocketListener)
        socket.subscribe(PollSocketEvent.VOTE_POLL.id, pollSocketListener)
    }

    override suspend fun loadPolls() {
        RtkLogger.debug("RealtimeKitPolls::loadPolls::")
        try {
            // A null response ends the load with no error and no event.
            val response = socket.request(PollSocketEvent.GET_POLLS.id, null) ?: return
            GetPollsResponse.ADAPTER.decode(response).polls.forEach {
                // emit = false stops the load from firing one event for each poll.
                onNewPoll(parsePoll(it), emit = false)
            }
            // Sends one batched update covering every poll held, and sends nothing when the list
            // is empty.
            if (items.isNotEmpty()) {
                emitEvent { it.onPollUpdates(items) }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates instead of being swallowed
            // by the generic catch below.
            throw e
        } catch (e: Exception) {
            // Failures while loading polls are logged
            RtkLogger.warn("RealtimeKitPolls::loadPolls::failed to load polls: ${e.message}")
        }
    }

    override suspend fun sendPoll(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean) {
        RtkLogger.info("RealtimeKitPolls::sendPoll::")
        socket.send(
            PollSocketEvent.CREATE_POLL.id,
            NewPollRequest.ADAPTER.encode(NewPollRequest(question, options, anonymous, hideVotes)),
        )
    }

    override suspend fun sendVote(pollMessage: Poll, pollOption: PollOption) {
        RtkLogger.info("RealtimeKitPolls::sendVote::")
        // The option is sent as its index, found by reference identity, so pollOption must be the
        // very instance held in pollMessage.options, as RtkPolls.vote resolves it; any other
        // instance yields index -1.
        socket.send(
            PollSocketEvent.VOTE_POLL.id,
            VotePollRequest.ADAPTER.encode(
                VotePollRequest(
                    pollMessage.id,
                    pollMessage.options.indexOfFirst { it === pollOption }.toLong(),
                ),
            ),
        )
    }

    private fun parsePoll(poll: socket.polls.Poll): Poll {
        val options = mutableListOf<PollOption>()
        val votedUserIds = mutableListOf<String>()
        poll.options.forEach { option ->
            val userVotes = mutableListOf<PollVote>()
            // The vote count comes from the wire count, with a missing count read as 0, not from
            // the number of listed votes.
            val parsedOption = PollOption(
                option.text,
                userVotes,
                (option.count ?: 0).toInt(),
            )
            options.add(parsedOption)
            option.votes.forEach { vote ->
                userVotes.add(
                    PollVote(
                        vote.user_id,
                        vote.name,
                    ),
                )
                // Collects every voter across all options; distinct() below keeps each user once,
                // so a user listed under two options appears once.
                votedUserIds.add(vote.user_id)
            }
        }

        return Poll(
            poll.poll_id,
            poll.question,
            poll.anonymous,
            poll.hide_votes,
            poll.created_by,
            options,
            votedUserIds.distinct(),
        )
    }
}
