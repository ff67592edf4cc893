/*
 * Defines the closed set of meeting events as a sealed hierarchy, so a `when` over RtkEventType
 * can be exhaustive without an else branch. Events with no payload are singleton objects and are
 * matched with `is` or ==. Events with data are plain classes whose properties hold the state at
 * the moment the event is built. Because none of them is a data class, two instances with equal
 * payloads are not equal and print without their fields.
 */
package com.mireto.realtimekit.events

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.livestream.LivestreamState
import com.mireto.realtimekit.livestream.RtkLivestreamData
import com.mireto.realtimekit.meta.MediaConnectionUpdate
import com.mireto.realtimekit.meta.SocketConnectionState
import com.mireto.realtimekit.network.info.RtkDesignToken
import com.mireto.realtimekit.network.info.SelfPermissions
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.plugins.RtkPlugin
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.spotlight.ActiveTab

sealed class RtkEventType {
    class OnMeetingRoomJoined(
        val participant: RtkSelfParticipant,
        val meeting: RealtimeKitClient,
        val permissions: SelfPermissions
    ) : RtkEventType()

    class OnSocketConnectionUpdate(val newState: SocketConnectionState) : RtkEventType()

    class OnMediaConnectionUpdate(val update: MediaConnectionUpdate) : RtkEventType()

    /**
     * A singleton, so every emission is the same instance and carries no data about the particular
     * join.
     */
    object OnMeetingRoomJoinStarted : RtkEventType()

    class OnMeetingRoomJoinFailed(val error: MeetingError) : RtkEventType()

    object OnMeetingRoomInitStarted : RtkEventType()

    class OnMeetingRoomInitCompleted(
        val meeting: RealtimeKitClient,
        val permissions: SelfPermissions,
        val plugins: List<RtkPlugin>
    ) : RtkEventType()

    class OnMeetingRoomInitFailed(val error: MeetingError) : RtkEventType()

    object OnMeetingRoomLeaveStarted : RtkEventType()

    object OnMeetingRoomLeave : RtkEventType()

    object OnMeetingEnded : RtkEventType()

    class OnScreenShareUpdate(val screenShares: List<RtkRemoteParticipant>) : RtkEventType()

    /**
     * All the meta fields except designToken are raw strings, and meetingStartedTimestamp is not
     * parsed here.
     */
    class OnMetaUpdate(
        val meetingId: String,
        val meetingTitle: String,
        val meetingStartedTimestamp: String,
        val meetingType: String,
        val designToken: RtkDesignToken
    ) : RtkEventType()

    class OnPluginsUpdates(val activePlugins: List<RtkPlugin>) : RtkEventType()

    class OnViewerCountUpdated(val count: Int) : RtkEventType()

    class OnActiveTabUpdate(val activeTab: ActiveTab, val meeting: RealtimeKitClient) :
        RtkEventType()

    /**
     * Carries both the previous and the new state, so a listener can react to one specific
     * transition without tracking the last state itself.
     */
    class OnLivestreamStateChanged(
        val oldState: LivestreamState,
        val newState: LivestreamState,
        val livestreamData: RtkLivestreamData
    ) : RtkEventType()

    class OnLivestreamError(val message: String, val livestreamData: RtkLivestreamData) :
        RtkEventType()
}
