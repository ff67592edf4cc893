/*
 * Groups a participant's permissions into per-feature objects, such as host, plugins, polls, media
 * and chat, all built from one participant preset. The companion factory hands the preset to each
 * group's own fromPreset. The can* methods then read single flags from those groups. The two
 * publish checks also accept the caller's current stage status.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.media.MediaPermission
import com.mireto.realtimekit.network.models.ParticipantPreset
import com.mireto.realtimekit.network.models.ParticipantPresetConfig
import com.mireto.realtimekit.stage.StageStatus

/**
 * Gives the generated copy() the same internal visibility as the constructor, so code outside the
 * module cannot build altered instances through copy().
 */
@ConsistentCopyVisibility
data class SelfPermissions internal constructor(
    val miscellaneous: MiscellaneousPermissions,
    val host: HostPermissions,
    val plugins: PluginPermissions,
    val polls: PollPermissions,
    val media: MediaPermissions,
    val chat: ChatPermissions,
    val privateChat: PrivateChatPermissions,
    val livestream: LivestreamPermissions,
    val connectedMeetings: ConnectedMeetingsPermissions,
    val userConfig: ParticipantPresetConfig? = null,
) {
    /**
     * Stage status can grant video on its own: with video permission not ALLOWED but status
     * ON_STAGE or ACCEPTED_TO_JOIN_STAGE, this still returns true.
     */
    fun canPublishVideo(stageStatus: StageStatus): Boolean {
        return media.video.permission == MediaPermission.ALLOWED ||
                stageStatus == StageStatus.ON_STAGE ||
                stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE
    }

    /**
     * Same rule as canPublishVideo, but it reads the audio permission that sits directly on media
     * rather than inside a nested video object.
     */
    fun canPublishAudio(stageStatus: StageStatus): Boolean {
        return media.audioPermission == MediaPermission.ALLOWED ||
                stageStatus == StageStatus.ON_STAGE ||
                stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE
    }

    fun canCreatePoll(): Boolean = polls.canCreate

    fun canViewPoll(): Boolean = polls.canView

    fun canVoteOnPoll(): Boolean = polls.canVote

    fun closePlugins(): Boolean = plugins.canClose

    fun canStartPlugins(): Boolean = plugins.canLaunch

    fun canRecord(): Boolean = host.canTriggerRecording

    fun canSendChatText(): Boolean = chat.canSendText

    fun canSendChatFile(): Boolean = chat.canSendFiles

    fun canPinMessage(): Boolean = chat.canPinMessage

    /**
     * True when any one of the four host flags is set, for example mute-audio alone, so callers
     * must still check the specific flag before offering an action.
     */
    fun canDoParticipantHostControls() =
        host.canMuteAudio || host.canMuteVideo || host.canKickParticipant || host.canPinParticipant

    companion object {
        /**
         * Every group reads the same preset, and userConfig takes the preset's config here instead
         * of the constructor default of null.
         */
        internal fun fromPreset(participantPreset: ParticipantPreset): SelfPermissions {
            return SelfPermissions(
                miscellaneous = MiscellaneousPermissions.fromPreset(participantPreset),
                host = HostPermissions.fromPreset(participantPreset),
                plugins = PluginPermissions.fromPreset(participantPreset),
                polls = PollPermissions.fromPreset(participantPreset),
                media = MediaPermissions.fromPreset(participantPreset),
                chat = ChatPermissions.fromPreset(participantPreset),
                privateChat = PrivateChatPermissions.fromPreset(participantPreset),
                livestream = LivestreamPermissions.fromPreset(participantPreset),
                connectedMeetings = ConnectedMeetingsPermissions.fromPreset(participantPreset),
                userConfig = participantPreset.config,
            )
        }
    }
}
