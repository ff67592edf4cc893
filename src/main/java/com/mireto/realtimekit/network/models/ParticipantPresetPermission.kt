/*
 * Describes, as a kotlinx.serialization data model, the permissions a participant preset grants,
 * mapping snake_case JSON keys onto Kotlin properties. Plugin, poll, media, chat and
 * connected-meeting settings are nested as their own preset types and decoded along with the outer
 * object.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParticipantPresetPermission(
    @SerialName("accept_waiting_requests")
    val acceptWaitingRequests: Boolean,
    @SerialName("disable_participant_audio")
    val disableParticipantAudio: Boolean,
    @SerialName("disable_participant_screensharing")
    val disableParticipantScreenSharing: Boolean,
    @SerialName("disable_participant_video")
    val disableParticipantVideo: Boolean,
    @SerialName("kick_participant")
    val kickParticipant: Boolean,
    @SerialName("pin_participant")
    val pinParticipant: Boolean,
    @SerialName("can_record")
    val canRecord: Boolean,
    @SerialName("waiting_room_type")
    val waitingRoomType: String,
    val plugins: ParticipantPluginPreset,
    val polls: ParticipantPollPreset,
    val media: ParticipantMediaPreset,
    val chat: ParticipantChatPreset,
    @SerialName("hidden_participant")
    val hiddenParticipant: Boolean,
    @SerialName("show_participant_list")
    val showParticipantList: Boolean,
    @SerialName("can_edit_display_name")
    val canEditDisplayName: Boolean,
    @SerialName("can_accept_production_requests")
    val canAcceptProductionRequests: Boolean,
    @SerialName("can_livestream")
    val canLivestream: Boolean,
    @SerialName("is_recorder")
    val isRecorder: Boolean? = null,
    @SerialName("recorder_type")
    val recorderType: String,
    @SerialName("can_spotlight")
    val canSpotlight: Boolean?,
    @SerialName("stage_enabled")
    val stageEnabled: Boolean? = null,
    @SerialName("stage_access")
    val stageAccess: String? = null,
    @SerialName("transcription_enabled")
    val transcriptionEnabled: Boolean = false,
    @SerialName("connected_meetings")
    val connectedMeetings: ConnectedMeetingsPreset = ConnectedMeetingsPreset()
)
