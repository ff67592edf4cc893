/*
 * Holds a peer record decoded from a socket payload and converts it into an RtkRemoteParticipant
 * through the companion's toRtkRemoteParticipant. The conversion compares the peer id with the
 * local self participant. It copies identity, flag and preset fields, putting empty strings or
 * false where values are missing. It also passes on the self participant's host permissions and
 * the shared controllers, then sets audio, video and stage state on the new object.
 */
package com.mireto.realtimekit.socket.events.payloadmodel.inbound

import com.mireto.realtimekit.ParticipantFlags
import com.mireto.realtimekit.host.IHostController
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.stage.StageStatus

/**
 * Data model for a meeting peer received over the socket
 */
internal data class WebSocketMeetingPeerUser(
    val id: String,
    val userId: String,
    val name: String? = null,
    val device: Device? = null,
    val picture: String? = null,
    val isHost: Boolean? = null,
    val webinarHiddenParticipant: Boolean = false,
    val flags: MeetingPeerFlags = MeetingPeerFlags(),
    val customParticipantId: String? = null,
    var audioMuted: Boolean = false,
    val hiddenParticipant: Boolean = false,
    val participantMetadata: MeetingPeerMetadata = MeetingPeerMetadata(),
    val stageStatus: WebSocketStageStatus = WebSocketStageStatus.OFF_STAGE,
    val requestToJoinType: WebSocketRequestToJoinType? = null,
    val presetType: String? = null,
    var videoEnabled: Boolean? = null,
    val recorderType: WebSocketRecorderType = WebSocketRecorderType.NONE
) {
    companion object {

        /**
         * Returns null when the peer's id matches self.id, so the local user never appears as a
         * remote participant; otherwise builds one. Example: a peer with name null and isHost null
         * yields an empty name and isHost false.
         */
        internal fun toRtkRemoteParticipant(
            meetingPeerUser: WebSocketMeetingPeerUser,
            self: RtkSelfParticipant,
            participantController: ParticipantController,
            hostController: IHostController
        ): RtkRemoteParticipant? {
            // do not create RtkRemoteParticipant instance if it corresponds to current user
            return if (meetingPeerUser.id != self.id) {
                // Flags are read from the nested flags object; the top-level hiddenParticipant and
                // webinarHiddenParticipant fields are not used here.
                val flags = ParticipantFlags(
                    recorder = meetingPeerUser.flags.recorder,
                    hiddenParticipant = meetingPeerUser.flags.hiddenParticipant,
                    webinarHiddenParticipant = meetingPeerUser.flags.webinarHiddenParticipant
                )

                // The self participant's host permissions are passed in at creation, so they
                // reflect self's state at the moment of conversion.
                RtkRemoteParticipant(
                    id = meetingPeerUser.id,
                    userId = meetingPeerUser.userId,
                    name = meetingPeerUser.name ?: "",
                    picture = meetingPeerUser.picture,
                    isHost = meetingPeerUser.isHost ?: false,
                    customParticipantId = meetingPeerUser.customParticipantId
                        ?: "",
                    flags = flags,
                    presetName = meetingPeerUser.participantMetadata.presetName
                        ?: "",
                    selfHostPermissions = self.permissions.host,
                    participantController = participantController,
                    hostController = hostController
                ).apply {
                    // sync the media states
                    _audioEnabled = !meetingPeerUser.audioMuted
                    // Audio is the inverse of audioMuted, so audioMuted false means audio enabled;
                    // video is assigned only when the payload carries a value, otherwise the
                    // participant's own default stays.
                    meetingPeerUser.videoEnabled?.let { _videoEnabled = it }

                    // sync on stage status
                    _stageStatus = StageStatus.fromWebsocketStageStatus(meetingPeerUser.stageStatus)
                }
            } else {
                null
            }
        }
    }
}
