/*
 * Exposes a public, read-only view of MetaController. Each property reads the controller again on
 * every access, so values reflect the latest state rather than a snapshot. meetingType throws if
 * the participant info has not been set yet. syncTab forwards to the controller, which updates the
 * spotlight asynchronously.
 */
package com.mireto.realtimekit.meta

import com.mireto.realtimekit.models.RtkMeetingState
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.spotlight.ActiveTab
import com.mireto.realtimekit.spotlight.ActiveTabType

class RtkMeta internal constructor(private val metaController: MetaController) {

    val meetingId: String
        get() = metaController.meetingId
    val meetingTitle: String
        get() = metaController.meetingTitle
    val meetingStartedTimestamp: String
        get() = metaController.meetingStatedTimestamp
    val meetingType: RtkMeetingType
        get() = metaController.meetingType
    val authToken: String
        get() = metaController.authToken
    val meetingConfig: MeetingConfig
        get() = metaController.meetingConfig
    val meetingState: RtkMeetingState
        get() = metaController.meetingState

    val selfActiveTab: ActiveTab?
        get() = metaController.selfActiveTab

    val mediaConnectionState: MediaConnectionState
        get() = metaController.mediaConnectionState

    val socketConnectionState: SocketConnectionState
        get() = metaController.socketConnectionState

    fun syncTab(id: String, tabType: ActiveTabType) {
        metaController.syncTab(id, tabType)
    }
}
