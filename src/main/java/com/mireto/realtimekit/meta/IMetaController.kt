/*
 * Declares the shared meeting session state: identifiers, credentials, title and start timestamp,
 * config, socket and media connection states, design token and join flags. Title and start
 * timestamp are read-only properties changed only through setter methods that accept null.
 */
package com.mireto.realtimekit.meta

import com.mireto.realtimekit.models.RtkMeetingState
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.info.ParticipantInfo
import com.mireto.realtimekit.network.info.RtkDesignToken
import com.mireto.realtimekit.spotlight.ActiveTabType

interface IMetaController {
    val meetingId: String
    val meetingType: RtkMeetingType
    val meetingState: RtkMeetingState
    val meetingStatedTimestamp: String
    val meetingTitle: String
    /**
     * Takes a nullable title while meetingTitle is non-null, so each implementation decides what a
     * null argument leaves in the property.
     */
    fun setMeetingTitle(title: String?)
    fun setMeetingStartedTimestamp(timestamp: String?)
    val authToken: String
    val displayName: String
    val meetingConfig: MeetingConfig
    val socketConnectionState: SocketConnectionState
    val mediaConnectionState: MediaConnectionState
    val userId: String
    val peerId: String
    /**
     * Returns a String, so a caller can use the refreshed peer id directly.
     */
    fun refreshPeerId(): String
    var roomUuid: String
    val orgId: String
    fun clear()
    fun syncTab(
        id: String,
        tabType: ActiveTabType
    )
    fun setParticipantInfo(participantInfo: ParticipantInfo)
    fun isGroupCall(): Boolean
    fun isWebinar(): Boolean
    var designToken: RtkDesignToken
    var socketJoined: Boolean
    var roomJoined: Boolean
}
