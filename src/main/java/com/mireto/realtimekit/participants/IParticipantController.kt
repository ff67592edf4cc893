package com.mireto.realtimekit.participants

import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.platform.VideoView
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.stage.StageStatus
import com.shepeliev.webrtckmp.VideoTrack

/**
 * Owns grid paging, participant listeners, video and screen-share views, and peer broadcasts. Grid
 * queries reflect the last page resolved through setPage or refreshGridParticipants.
 */
internal interface IParticipantController {
    /**
     * Information about the pages available in the grid view
     */
    fun getGridPagesInfo(): GridInfo

    /**
     * The page number of the current active page
     */
    fun getCurrentPageNumber(): Int

    /**
     * List of all the ids of the current active participants
     */
    fun getCurrentActiveGridParticipants(): Set<String>

    /**
     * Waits for the same condition as [getGridParticipants]
     * to be true before fetching the first page.
     */
    suspend fun handleSocketServiceRoomJoined()

    /**
     * Used to populate the initial grid on room join
     * with all the peers who are already present in the meeting.
     * @see handleSocketServiceRoomJoined
     */
    fun handleRoomJoined(peers: List<WebSocketMeetingPeerUser>)

    /**
     * Updates the active stage status of the peer specified.
     *
     * @param updatedStageStatus - The updated stage status of the peer
     */
    @Throws(InterruptedException::class)
    fun updatePeerStageStatus(
        peerId: String,
        updatedStageStatus: StageStatus,
    ): UpdatePeerStageStatusResult?

    /**
     * Returned by updatePeerStageStatus. It keeps the status from before the change, so callers
     * can compare it with the status now held by updatedPeer.
     */
    data class UpdatePeerStageStatusResult(
        val oldStageStatus: StageStatus,
        val updatedPeer: RtkRemoteParticipant,
    )

    /**
     * Receives both ids of the local peer, so state keyed by the old id can move to the new one.
     */
    fun handleSelfPeerIdChange(
        oldPeerId: String,
        newPeerId: String
    )

    /**
     * Subscribes the [RtkParticipantUpdateListener] to the [rtkMeetingParticipant].
     * @see [RtkChat.addMessageUpdateListener]
     */
    fun addParticipantUpdateListener(
        rtkMeetingParticipant: RtkMeetingParticipant,
        rtkParticipantUpdateListener: RtkParticipantUpdateListener,
    )

    /**
     * Removes the [RtkParticipantUpdateListener] from the [rtkMeetingParticipant].
     * @see [RtkChat.addMessageUpdateListener]
     */
    fun removeParticipantUpdateListener(
        rtkMeetingParticipant: RtkMeetingParticipant,
        rtkParticipantUpdateListener: RtkParticipantUpdateListener,
    )

    /**
     * Removes all RtkParticipantUpdateListeners from the [rtkMeetingParticipant].
     * @see [RtkChat.removeChatUpdateListener]
     */
    fun removeParticipantUpdateListeners(rtkMeetingParticipant: RtkMeetingParticipant)

    /**
     * Calls [updateActiveParticipants] and after completion calls [onGridParticipantsUpdated]
     */
    suspend fun refreshGridParticipants(force: Boolean = false)

    /**
     * Sends a request to the server to update the active participants list.
     * @param peerIds List of peer IDs that should remain active
     * @param force Whether to force update even if list hasn't changed
     */
    suspend fun updateActiveParticipants(peerIds: List<String>, force: Boolean = false)

    /**
     * Updates the active participants list with priority information.
     * @param peersWithPriority List of peers with their priority levels
     * @param refresh Whether to refresh after the update
     */
    fun updateActiveParticipantsWithPriorities(
        peersWithPriority: List<PeerWithPriority>, 
        refresh: Boolean = false
    )

    /**
     * Resolves a page if the page is available. After
     * resolving will publish the corresponding page on [EventName.GRID_PARTICIPANTS_UPDATED].
     */
    suspend fun setPage(newPageNumber: Int)

    /**
     * First checks if a video stream for the corresponding [rtkMeetingParticipant]
     * is available. If the video stream is not available, return <code>null</code>,
     * else initialize a video view if necessary, set the appropriate [RTCView] stream
     * and return the [VideoView].
     * @see VideoView
     * @see initVideoView
     */
    fun getVideoView(rtkMeetingParticipant: RtkMeetingParticipant): VideoView?

    /**
     * First checks if a screen share stream for the corresponding [rtkMeetingParticipant]
     * is available. If the screen stream is not available, return <code>null</code>,
     * else initialize a video view if necessary, set the appropriate [RTCView] stream
     * and return the [VideoView].
     * @param [rtkMeetingParticipant] - the meeting participant whose screen is being shared
     * @see VideoView
     * @see initVideoView
     */
    fun getScreenShareView(rtkMeetingParticipant: RtkMeetingParticipant): VideoView?

    /**
     * Updates the internal map with [videoTrack] that was
     * earlier muted by the meeting participant with id
     * [RtkRemoteParticipant.id].
     * Is expected to be called upon the video track unmute event.
     * @see [PeerSocketListener.onPeerVideoUnmuted]
     */
    fun onParticipantVideoUnmuted(participant: RtkRemoteParticipant, videoTrack: VideoTrack)

    /**
     * Counterpart of onParticipantVideoUnmuted. It is called when the participant stops sending
     * video, so getVideoView has no stream for them.
     */
    fun onParticipantVideoMuted(participant: RtkRemoteParticipant)

    /**
     * Called when a remote participant starts screen sharing. Pairs with onPeerScreenSharedEnded,
     * and getScreenShareView returns a view only between the two.
     */
    fun onPeerScreenShareStarted(participant: RtkRemoteParticipant)

    /**
     * Ends the screen share begun in onPeerScreenShareStarted. After this, getScreenShareView has
     * no stream for the participant.
     */
    fun onPeerScreenSharedEnded(participant: RtkRemoteParticipant)

    /**
     * Broadcasts a message to all peers in the room.
     * @param type The type of the message
     * @param data The payload of the message
     * @throws [BroadcastError.RateLimitBreached]
     */
    suspend fun broadcastMessage(type: String, data: Map<String, Any?>)

    /**
     * Like broadcastMessage, but sends to each of the listed meetings instead of only the current
     * room. The same rate limit errors apply.
     */
    suspend fun broadcastMessageToMeetings(
        type: String, meetingIds: List<String>, data: Map<String, Any?>,
    )

    /**
     * Called when the selected peers differ.
     *
     * To avoid duplicate calls, these update arrive bundled and sorted in descendant order by
     * priority (the first items are the ones that will allocate the video first).
     *
     * @param entries List containing the peer id and video priority.
     */
    fun onSelectedPeersDiff(entries: List<PeerWithPriority>)
}
