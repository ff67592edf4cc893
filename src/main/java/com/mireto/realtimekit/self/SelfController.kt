/*
 * Holds the single self participant built from ParticipantInfo and runs each self action through a
 * fixed chain of checks: meeting type, then preset permission, then device permission, then the
 * SFU utils. setSfuUtils must be called before any toggle can succeed. Screen share waits for the
 * ScreenCapture consent callback and then continues on serialScope. Joining the room socket marks
 * both this controller and the meta controller as joined and may move self into the wait list.
 * State is written to the self participant first and then emitted to self listeners, and for
 * screen share and pin also to participant listeners.
 */
package com.mireto.realtimekit.self

import android.content.Intent
import com.mireto.realtimekit.ParticipantFlags
import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.IEventController
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.host.IHostController
import com.mireto.realtimekit.media.AudioDevice
import com.mireto.realtimekit.media.MediaPermission
import com.mireto.realtimekit.media.PermissionController
import com.mireto.realtimekit.media.PermissionType
import com.mireto.realtimekit.media.ScreenCapture
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.media.sfu.IRtkSfuUtils
import com.mireto.realtimekit.meta.IMetaController
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.info.ParticipantInfo
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.platform.IRtkMediaUtils
import com.mireto.realtimekit.platform.IRtkVideoUtils
import com.mireto.realtimekit.platform.VideoView
import com.mireto.realtimekit.self.errors.AudioError
import com.mireto.realtimekit.self.errors.ScreenShareError
import com.mireto.realtimekit.self.errors.VideoError
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.utils.Result
import com.mireto.realtimekit.waitingroom.WaitListStatus
import com.shepeliev.webrtckmp.VideoTrack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import socket.room.JoinRoomRequest
import socket.room.Peer
import socket.room.PeerInfoResponse

/**
 * Owns the local participant: its mic and camera toggles (through the SFU utils), devices, screen
 * share, pin and wait-list state, and the events sent to [RtkSelfEventListener]s.
 */
internal class SelfController(
    private val permissionController: PermissionController,
    private val internalEventEmitter: EventEmitter<InternalEvents>,
    peerId: String,
    private val mediaUtils: IRtkMediaUtils,
    private val participantInfo: ParticipantInfo,
    private val participantController: ParticipantController,
    private val metaController: IMetaController,
    private val hostController: IHostController,
    private val socketService: SocketService,
    private val serialScope: CoroutineScope,
    private val videoUtils: IRtkVideoUtils,
    private val eventController: IEventController,
) : EventEmitter<RtkSelfEventListener>(), InternalEvents {

    /**
     * Prefix for every log line this controller writes.
     */
    private val logTag = "SelfController"

    /**
     * Built once at construction. isHost is fixed from the preset's host-control permission, and
     * webinarHiddenParticipant always starts false. The participant gets this controller and the
     * other controllers so its own methods can call back into them.
     */
    private val selfParticipant: RtkSelfParticipant = RtkSelfParticipant(
        id = peerId,
        userId = participantInfo.id,
        name = participantInfo.name,
        picture = participantInfo.picture,
        isHost = participantInfo.presetInfo.permissions.canDoParticipantHostControls(),
        customParticipantId = participantInfo.customParticipantId,
        flags = ParticipantFlags(
            recorder = participantInfo.isRecorder,
            hiddenParticipant = participantInfo.hiddenParticipant,
            webinarHiddenParticipant = false,
        ),
        presetName = participantInfo.presetInfo.name,
        participantInfo = participantInfo,
        selfController = this,
        metaController = metaController,
        permissionController = permissionController,
        participantController = participantController,
        hostController = hostController,
    )

    /**
     * self and getSelfParticipant return the same instance, so state set through one is seen
     * through the other.
     */
    val self: RtkSelfParticipant
        get() = selfParticipant

    fun getSelfParticipant(): RtkSelfParticipant = selfParticipant

    /** Set by the media room controller once the media room join completes, cleared on leave. */
    internal var _roomJoined: Boolean = false

    /** Set once the room socket join request has been answered. */
    internal var _socketJoined: Boolean = false

    /** Claimed by the SFU client while a screen share start is running. */
    internal var screenshareInitInProgress: Boolean = false

    /**
     * One capture helper per controller; every enableScreenshare reuses it and disableScreenshare
     * stops it.
     */
    internal val capturer: ScreenCapture = ScreenCapture()

    /**
     * Null until setSfuUtils runs. While it is null, every audio and video toggle fails with an
     * operation error.
     */
    private var _sfuUtils: IRtkSfuUtils? = null
    val sfuUtils: IRtkSfuUtils?
        get() = _sfuUtils

    /**
     * Replaces any earlier instance, and later toggles use the new one.
     */
    fun setSfuUtils(sfuUtils: IRtkSfuUtils) {
        _sfuUtils = sfuUtils
    }

    //region ==================== AUDIO / VIDEO ====================

    fun canPublishAudio(): Boolean =
        selfParticipant.permissions.canPublishAudio(selfParticipant.stageStatus)

    /**
     * Like canPublishAudio, the answer depends on the current stageStatus, so it can change as
     * self moves on or off stage.
     */
    fun canPublishVideo(): Boolean =
        selfParticipant.permissions.canPublishVideo(selfParticipant.stageStatus)

    /**
     * Checks run least intrusive first, so a preset that forbids audio fails before any system
     * permission prompt appears.
     */
    suspend fun enableAudio(): Result<Unit, AudioError> {
        RtkLogger.info("$logTag::enableAudio")
        if (!canPublishAudio()) return Result.Failure(AudioError.PresetPermissionDenied)
        if (!ensureDevicePermission(PermissionType.MICROPHONE)) {
            return Result.Failure(AudioError.DevicePermissionDenied)
        }
        // The SFU utils create or resume the mic producer and send the self audio events.
        val sfu = sfuUtils ?: return Result.Failure(AudioError.AudioOperationFailed())
        // The SFU call's Boolean becomes the Result; false maps to AudioOperationFailed with no
        // further detail.
        return if (sfu.unmuteSelfAudio()) Result.Success(Unit) else Result.Failure(AudioError.AudioOperationFailed())
    }

    /**
     * Muting skips all permission checks, so it works even after a permission is revoked. It fails
     * only when the SFU utils are missing or return false.
     */
    suspend fun disableAudio(): Result<Unit, AudioError> {
        RtkLogger.info("$logTag::disableAudio")
        val sfu = sfuUtils ?: return Result.Failure(AudioError.AudioOperationFailed())
        return if (sfu.muteSelfAudio()) Result.Success(Unit) else Result.Failure(AudioError.AudioOperationFailed())
    }

    suspend fun enableVideo(): Result<Unit, VideoError> {
        RtkLogger.info("$logTag::enableVideo")
        // The meeting type is checked before permissions, so an audio room reports
        // UnsupportedForMeetingType even when the preset also forbids video.
        val meetingType = metaController.meetingType
        if (meetingType == RtkMeetingType.AUDIO_ROOM) {
            return Result.Failure(VideoError.UnsupportedForMeetingType(meetingType))
        }
        if (!canPublishVideo()) return Result.Failure(VideoError.PresetPermissionDenied())
        if (!ensureDevicePermission(PermissionType.CAMERA)) {
            return Result.Failure(VideoError.DevicePermissionDenied())
        }
        val sfu = sfuUtils ?: return Result.Failure(VideoError.VideoOperationFailed())
        return if (sfu.unmuteSelfVideo()) Result.Success(Unit) else Result.Failure(VideoError.VideoOperationFailed())
    }

    suspend fun disableVideo(): Result<Unit, VideoError> {
        RtkLogger.info("$logTag::disableVideo")
        val sfu = sfuUtils ?: return Result.Failure(VideoError.VideoOperationFailed())
        return if (sfu.muteSelfVideo()) Result.Success(Unit) else Result.Failure(VideoError.VideoOperationFailed())
    }

    /**
     * A granted permission passes; an undetermined one is asked for once; a denied one fails.
     */
    private suspend fun ensureDevicePermission(permissionType: PermissionType): Boolean {
        // Example for MICROPHONE: if granted, return true at once; if undetermined, call
        // askPermissions(true, false) and return its answer; in any other state, return false
        // without a prompt.
        if (permissionController.isPermissionGranted(permissionType)) return true
        if (!permissionController.isPermissionUndetermined(permissionType)) return false
        return permissionController.askPermissions(
            permissionType == PermissionType.MICROPHONE,
            permissionType == PermissionType.CAMERA,
        )
    }
    //endregion

    //region ==================== SCREEN SHARE ====================

    fun canEnableScreenShare(): Boolean = screenShareError() == null

    /**
     * Returns the first rule that fails, in this order: preset screenshare permission, audio-room
     * meeting type, then the share limit.
     */
    private fun screenShareError(): ScreenShareError? {
        if (selfParticipant.permissions.media.screenshare != MediaPermission.ALLOWED) {
            return ScreenShareError.PresetPermissionDenied
        }
        val meetingType = metaController.meetingType
        if (meetingType == RtkMeetingType.AUDIO_ROOM) {
            return ScreenShareError.UnsupportedForMeetingType(meetingType)
        }
        // A limit of zero or less means no limit. Example: with a limit of 2 and 2 participants
        // already sharing, this gives MaxActiveScreenSharesReached(2); with 1 sharing, the check
        // passes.
        val maxScreenShares = participantInfo.presetInfo.config.maxScreenShareCount
        if (maxScreenShares > 0 && participantController.screenShareParticipants.size >= maxScreenShares) {
            return ScreenShareError.MaxActiveScreenSharesReached(maxScreenShares)
        }
        return null
    }

    /**
     * Opens the system capture consent; the share starts through the SFU utils once the capture
     * service hands back the projection result. Returns the error that stopped it, or null.
     */
    fun enableScreenshare(): ScreenShareError? {
        RtkLogger.info("$logTag::enableScreenshare")
        // Rules are checked before the consent screen opens, so a forbidden share never shows the
        // system dialog.
        screenShareError()?.let { return it }
        // The callback runs later. Any result that is not an Intent counts as the user cancelling,
        // and is reported only as an event because this method has already returned.
        capturer.start { result ->
            if (result is Intent) {
                // The start suspends, so it is launched on serialScope because the capture
                // callback itself cannot suspend.
                serialScope.launch { startShareScreenOf() }
            } else {
                emitEvent { it.onScreenShareStartFailed("cancelled by user") }
            }
        }
        // Null means only that consent was requested, not that sharing began; the outcome arrives
        // later through the listener events.
        return null
    }

    suspend fun disableScreenshare() {
        RtkLogger.info("$logTag::disableScreenshare")
        // The share is stopped before the capturer, and the capturer's completion callback is
        // ignored.
        stopShareScreenByUser()
        capturer.stop {}
    }

    /**
     * The track and flag are stored before any event fires, so listeners that read the self
     * participant see the new state. Self listeners are told first, then participant listeners for
     * self's id.
     */
    fun onScreenShareStarted(track: VideoTrack?) {
        selfParticipant._screenShareTrack = track
        selfParticipant._screenShareEnabled = true
        emitEvent { it.onScreenShareUpdate(true) }
        participantController.dispatchParticipantUpdate(selfParticipant.id) {
            it.onScreenShareUpdate(selfParticipant, true)
        }
    }

    fun onScreenShareStopped() {
        selfParticipant._screenShareEnabled = false
        selfParticipant._screenShareTrack = null
        // The screen-share view is destroyed after the track reference is cleared and before any
        // listener hears of the change.
        videoUtils.destroyScreenShare(selfParticipant)
        emitEvent { it.onScreenShareUpdate(false) }
        participantController.dispatchParticipantUpdate(selfParticipant.id) {
            it.onScreenShareUpdate(selfParticipant, false)
        }
    }
    //endregion

    //region ==================== DEVICES ====================

    val audioDevices: List<AudioDevice>
        get() = mediaUtils.getAudioDevices()

    /**
     * Each device property asks mediaUtils on every read and nothing is cached here, so two reads
     * can differ after a device change.
     */
    val videoDevices: List<VideoDevice>
        get() = mediaUtils.getVideoDevices()

    val selectedAudioDevice: AudioDevice?
        get() = mediaUtils.getSelectedAudioDevice()

    val selectedVideoDevice: VideoDevice?
        get() = mediaUtils.getSelectedVideoDevice()

    /**
     * The change event fires right after mediaUtils returns; this method does not check that the
     * device was applied.
     */
    fun setDevice(audioDevice: AudioDevice) {
        mediaUtils.setAudioDevice(audioDevice)
        emitEvent { it.onAudioDeviceChanged(audioDevice) }
    }

    fun setDevice(videoDevice: VideoDevice) {
        mediaUtils.setVideoDevice(videoDevice)
        emitEvent { it.onVideoDeviceChanged(videoDevice) }
    }

    fun getSelfPreview(): VideoView = videoUtils.getSelfPreview()
    //endregion

    //region ==================== PIN / ROOM ====================

    fun onPinned() {
        // Pin state is set before the self and participant listeners are notified, in the same
        // order as screen share.
        selfParticipant._isPinned = true
        emitEvent { it.onPinned() }
        participantController.dispatchParticipantUpdate(selfParticipant.id) { it.onPinned(selfParticipant) }
    }

    /**
     * Mirror of onPinned, with the flag cleared.
     */
    fun onUnpinned() {
        selfParticipant._isPinned = false
        emitEvent { it.onUnpinned() }
        participantController.dispatchParticipantUpdate(selfParticipant.id) { it.onUnpinned(selfParticipant) }
    }

    /**
     * Joins the room socket with the self peer's details. A waitlisted answer puts self in the
     * WAITING state until the waitlist controller reports the host's decision.
     */
    internal suspend fun joinSocketRoomExt() {
        RtkLogger.info("$logTag::joinSocketRoom")
        // The request carries self's peer details, the meeting id as room_uuid and the
        // organisation id, and is encoded with the Wire adapter before sending.
        val request = JoinRoomRequest(
            peer = Peer(
                peer_id = selfParticipant.id,
                user_id = selfParticipant.userId,
                display_name = selfParticipant.name,
                custom_participant_id = selfParticipant.customParticipantId,
                display_picture_url = selfParticipant.picture,
            ),
            room_uuid = metaController.meetingId,
            organization_id = participantInfo.organizationId,
        )
        // Suspends until the socket request returns, and the reply bytes may be null.
        val response = socketService.request(RoomSocketEvent.JOIN_ROOM.id, JoinRoomRequest.ADAPTER.encode(request))
        // Both joined flags are set once the request returns, whether or not the reply decodes.
        _socketJoined = true
        metaController.socketJoined = true

        // A null reply, or one that fails to decode, leaves joinedPeer null, so the wait-list
        // state is not changed.
        val joinedPeer = response?.let { runCatching { PeerInfoResponse.ADAPTER.decode(it).peer }.getOrNull() }
        // Self already ACCEPTED is never put back to WAITING, so a late waitlisted reply cannot
        // undo an acceptance.
        if (joinedPeer?.waitlisted == true && selfParticipant._waitListStatus != WaitListStatus.ACCEPTED) {
            selfParticipant._waitListStatus = WaitListStatus.WAITING
            emitEvent { it.onWaitListStatusUpdate(WaitListStatus.WAITING) }
        }
    }

    /**
     * Only emits the event; the self participant's _waitListStatus is not changed here.
     */
    override fun onWaitlistEntryAccepted() {
        emitEvent { it.onWaitListStatusUpdate(WaitListStatus.ACCEPTED) }
    }

    override fun onWaitlistEntryRejected() {
        emitEvent { it.onWaitListStatusUpdate(WaitListStatus.REJECTED) }
    }

    /**
     * Tells the listeners when self joined the room without the device permission its preset
     * would publish with.
     */
    override fun onRoomJoined(
        peers: List<WebSocketMeetingPeerUser>,
        pinnedPeerId: String?,
        stageStatus: WebSocketStageStatus,
    ) {
        // The camera counts only outside audio rooms and when the preset would allow video. A
        // missing grant in that case triggers the event without asking for permission.
        if (metaController.meetingType != RtkMeetingType.AUDIO_ROOM && canPublishVideo() &&
            !permissionController.isPermissionGranted(PermissionType.CAMERA)
        ) {
            emitEvent { it.onMeetingRoomJoinedWithoutCameraPermission() }
        }
        // The mic check runs on its own, so both events can fire for one join. The peers, pinned
        // id and stage status arguments are not read here.
        if (canPublishAudio() && !permissionController.isPermissionGranted(PermissionType.MICROPHONE)) {
            emitEvent { it.onMeetingRoomJoinedWithoutMicPermission() }
        }
    }
    //endregion
}
