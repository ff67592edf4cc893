package com.mireto.realtimekit.participants

import com.mireto.realtimekit.ParticipantFlags
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.host.HostError
import com.mireto.realtimekit.host.IHostController
import com.mireto.realtimekit.network.info.HostPermissions
import kotlinx.coroutines.launch

/**
 * Represents a remote participant — other than the local participant [RtkSelfParticipant]
 */
class RtkRemoteParticipant internal constructor(
    id: String,
    userId: String,
    name: String,
    picture: String?,
    isHost: Boolean,
    customParticipantId: String?,
    flags: ParticipantFlags,
    presetName: String,
    selfHostPermissions: HostPermissions,
    participantController: ParticipantController,
    hostController: IHostController
) : RtkMeetingParticipant(id, userId, name, picture, isHost, customParticipantId, flags, presetName, selfHostPermissions, participantController, hostController) {

    // Updating the state notifies the participant listeners
    internal var _audioEnabled: Boolean = false
        set(value) {
            field = value
            // The field is assigned before the event fires, so listeners read the new value. The
            // event fires on every assignment, even when the value is unchanged.
            participantController.emitEvent { it.onAudioUpdate(this@RtkRemoteParticipant, _audioEnabled) }
        }

    /**
     * Returns whether the participant's audio is enabled
     */
    override val audioEnabled: Boolean
        get() = _audioEnabled

    // Updating the state notifies the participant listeners
    internal var _videoEnabled: Boolean = false
        set(value) {
            field = value
            // As with audio, the event fires after the field is set and on every assignment,
            // unchanged or not.
            participantController.emitEvent { it.onVideoUpdate(this@RtkRemoteParticipant, _videoEnabled) }
        }

    /**
     * Returns whether the participant is sending video
     */
    override val videoEnabled: Boolean
        get() = _videoEnabled

    /**
     * Returns whether the participant is currently pinned
     */
    override val isPinned: Boolean
        get() = participantController.pinnedParticipant?.id == id

    /**
     * Disable the participant audio stream.
     * Requires the permission to mute audio.
     *
     * @return error if permission is denied, null otherwise
     */
    fun disableAudio(): HostError? {
        // The permission is checked locally against selfHostPermissions. On denial nothing is sent
        // and the error is returned at once.
        return if (!selfHostPermissions.canMuteAudio) {
            HostError.MuteAudioPermissionDenied()
        } else {
            // The mute only gets queued on serialScope. A null return means the permission check
            // passed, not that the participant is already muted.
            serialScope.launch { hostController.muteAudio(id) }
            null
        }
    }

    /**
     * Disable the participant video stream.
     * Requires the permission to mute video.
     *
     * @return error if permission is denied, null otherwise
     */
    fun disableVideo(): HostError? {
        return if (!selfHostPermissions.canMuteVideo) {
            HostError.MuteVideoPermissionDenied()
        } else {
            serialScope.launch { hostController.muteVideo(id) }
            null
        }
    }

    /**
     * Kick a participant from the room
     *
     * @return error if permission is denied, null otherwise
     */
    fun kick(): HostError? {
        return if (!selfHostPermissions.canKickParticipant) {
            HostError.KickPermissionDenied()
        } else {
            // The kick runs asynchronously on serialScope, so null only means the request was
            // queued.
            serialScope.launch { hostController.kickPeer(id) }
            null
        }
    }
}
