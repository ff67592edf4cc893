/*
 * Represents the local user in a meeting on top of RtkMeetingParticipant, and forwards media,
 * screen-share and device requests to SelfController. Asynchronous requests are launched on
 * serialScope, and their outcome reaches user callbacks through clientResultScope. Join state,
 * media toggles and selected devices come either from SelfController or from internal fields that
 * module code sets. Permissions start from the preset and can be replaced through
 * updatePermissions. The stage and setup checks derive their answers from the current permissions
 * and the wait-list status.
 */
package com.mireto.realtimekit.self

import com.mireto.realtimekit.ParticipantFlags
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.host.IHostController
import com.mireto.realtimekit.media.AudioDevice
import com.mireto.realtimekit.media.MediaPermission
import com.mireto.realtimekit.media.PermissionController
import com.mireto.realtimekit.media.PermissionType
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.meta.IMetaController
import com.mireto.realtimekit.network.info.ParticipantInfo
import com.mireto.realtimekit.network.info.PresetInfo
import com.mireto.realtimekit.network.info.RtkDesignToken
import com.mireto.realtimekit.network.info.SelfPermissions
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.platform.VideoView
import com.mireto.realtimekit.self.errors.AudioError
import com.mireto.realtimekit.self.errors.ScreenShareError
import com.mireto.realtimekit.self.errors.VideoError
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.utils.CoroutineUtils
import com.mireto.realtimekit.waitingroom.WaitListStatus

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RtkSelfParticipant internal constructor(
    id: String,
    userId: String,
    override var name: String,
    picture: String?,
    isHost: Boolean,
    customParticipantId: String?,
    flags: ParticipantFlags,
    presetName: String,
    participantInfo: ParticipantInfo,
    internal val selfController: SelfController,
    private val metaController: IMetaController,
    private val permissionController: PermissionController,
    participantController: ParticipantController,
    hostController: IHostController,
) : RtkMeetingParticipant(
    id,
    userId,
    name,
    picture,
    isHost,
    customParticipantId,
    flags,
    presetName,
    participantInfo.presetInfo.permissions.host,
    participantController,
    hostController
) {

    /**
     * MainScope runs on Dispatchers.Main, so every callback routed through this scope reaches the
     * caller on the main thread, apart from the work done on serialScope.
     */
    private val clientResultScope = MainScope() // For user-facing callbacks

    val roomJoined: Boolean
        get() = selfController._roomJoined

    internal val socketJoined: Boolean
        get() = selfController._socketJoined

    /**
     * Read from metaController on each access, so it follows the current peerId rather than the id
     * handed to the superclass constructor.
     */
    override val id: String
        get() = metaController.peerId

    /**
     * Starts as the preset's permissions and is replaced whole by updatePermissions. Every
     * permission-based check below reads through the getter, so each one sees the latest value.
     */
    private var _permissions = participantInfo.presetInfo.permissions
    val permissions: SelfPermissions
        get() = _permissions

    /**
     * Captured once at construction and left unchanged by updatePermissions, so it can differ from
     * permissions after an update.
     */
    val presetInfo: PresetInfo = participantInfo.presetInfo

    internal var _waitListStatus: WaitListStatus = WaitListStatus.NONE
    val waitListStatus: WaitListStatus
        get() = _waitListStatus

    public val designToken: RtkDesignToken =
        participantInfo.presetInfo.ui

    val isCameraPermissionGranted: Boolean
        get() = permissionController.isPermissionGranted(PermissionType.CAMERA)

    val isMicrophonePermissionGranted: Boolean
        get() = permissionController.isPermissionGranted(PermissionType.MICROPHONE)

    override val audioEnabled: Boolean
        get() = _audioEnabled

    /**
     * Internal so module code can set the state that the public getter reports. It starts false
     * until set.
     */
    internal var _audioEnabled: Boolean = false
    override val videoEnabled: Boolean
        get() = _videoEnabled

    internal var _videoEnabled: Boolean = false

    override val isPinned: Boolean
        get() {
            return _isPinned
        }

    internal var _isPinned: Boolean = false

    //region ==================== AUDIO ====================

    fun enableAudio(onResult: (AudioError?) -> Unit) {
        serialScope.launch {
            // The controller's result goes to CoroutineUtils.dispatchResult on clientResultScope,
            // so onResult runs on the main dispatcher rather than on serialScope.
            val result = selfController.enableAudio()
            with(CoroutineUtils) { clientResultScope.dispatchResult(result, onResult) }
        }
    }

    fun disableAudio(onResult: (AudioError?) -> Unit) {
        serialScope.launch {
            val result = selfController.disableAudio()
            with(CoroutineUtils) { clientResultScope.dispatchResult(result, onResult) }
        }
    }
    //endregion

    //region ==================== VIDEO ====================

    fun enableVideo(onResult: (VideoError?) -> Unit) {
        serialScope.launch {
            val result = selfController.enableVideo()
            with(CoroutineUtils) { clientResultScope.dispatchResult(result, onResult) }
        }
    }

    fun disableVideo(onResult: (VideoError?) -> Unit) {
        serialScope.launch {
            val result = selfController.disableVideo()
            with(CoroutineUtils) { clientResultScope.dispatchResult(result, onResult) }
        }
    }
    //endregion

    //region ==================== SCREEN SHARE ====================
    fun canEnableScreenShare(): Boolean = selfController.canEnableScreenShare()

    /**
     * The callback receives the controller's ScreenShareError, or null when the capture consent
     * was opened.
     */
    fun enableScreenShare(onResult: (ScreenShareError?) -> Unit) {
        serialScope.launch {
            // Unlike the audio and video calls, the ScreenShareError or null is passed straight to
            // onResult on clientResultScope, without going through dispatchResult.
            val result = selfController.enableScreenshare()
            clientResultScope.launch {
                onResult.invoke(
                    result
                )
            }
        }

    }

    @Deprecated("Use enableScreenShare(onResult) to receive the result of the operation.", ReplaceWith("enableScreenShare(onResult = {})"))
    fun enableScreenShare(): ScreenShareError? = selfController.enableScreenshare()

    fun canJoinStage(): Boolean {
        val videoPermission = permissions.media.video.permission
        val audioPermission = permissions.media.audioPermission

        val permissionOptions = listOf(videoPermission, audioPermission)

        // True if either video or audio is ALLOWED. For example, video ALLOWED with audio
        // CAN_REQUEST makes this true, and makes canRequestToJoinStage true as well.
        return permissionOptions.any { it == MediaPermission.ALLOWED }
    }

    fun canRequestToJoinStage(): Boolean {
        val videoPermission = permissions.media.video.permission
        val audioPermission = permissions.media.audioPermission

        val permissionOptions = listOf(videoPermission, audioPermission)

        return permissionOptions.any { it == MediaPermission.CAN_REQUEST }
    }

    /**
     * Stops screen share
     *
     */
    fun disableScreenShare(onResult: (ScreenShareError?) -> Unit) {
        serialScope.launch {
            selfController.disableScreenshare()
            // onResult always receives null once disableScreenshare returns, so no error is
            // reported on this path.
            clientResultScope.launch { onResult(null) }
        }

    }

    @Deprecated("Use disableScreenShare(onResult) to receive completion on the main thread.", ReplaceWith("disableScreenShare(onResult = {})"))
    fun disableScreenShare() {
        serialScope.launch {
            selfController.disableScreenshare()
        }

    }
    //endregion

    /**
     * Returns the preview for this peer.
     *
     */
    val selfPreview: VideoView
        get() = selfController.getSelfPreview()

    //region ==================== MISC ====================
    fun setDisplayName(
        name: String
    ) {
        // The name changes only when the launched coroutine runs, so reading name right after this
        // call can still return the old value.
        serialScope.launch { this@RtkSelfParticipant.name = name }
    }
    //endregion


    //region ==================== Device Toggle ====================

    fun getAudioDevices(): List<AudioDevice> = selfController.audioDevices

    fun getVideoDevices(): List<VideoDevice> = selfController.videoDevices

    fun setAudioDevice(rtkAudioDevice: AudioDevice) {
        // Runs on the caller's thread, whereas setVideoDevice goes through serialScope.
        selfController.setDevice(rtkAudioDevice)
    }

    fun setVideoDevice(rtkVideoDevice: VideoDevice) {
        serialScope.launch { selfController.setDevice(rtkVideoDevice) }
    }

    fun switchCamera() {
        // Switches to the first device whose type differs from the selected one

        val cam = getVideoDevices().find { item ->
            item.type != getSelectedVideoDevice()?.type
        }

        // getSelectedVideoDevice is re-read for each candidate. With devices of types A then B and
        // A selected, B is chosen. When every device shares the selected type, or the list is
        // empty, nothing changes. The switch itself happens later, because setVideoDevice launches
        // it on serialScope.
        if (cam != null) setVideoDevice(cam)
    }

    fun getSelectedVideoDevice(): VideoDevice? = selfController.selectedVideoDevice

    fun getSelectedAudioDevice(): AudioDevice? = selfController.selectedAudioDevice

    //endregion

    //region ==================== Utils ====================
    fun canDoParticipantHostControls() = permissions.canDoParticipantHostControls()

    fun shouldShowSetupScreen(): Boolean {
        // Uses the same test as canJoinStage: the setup screen is shown when at least one of audio
        // or video is ALLOWED, and CAN_REQUEST alone is not enough.
        return permissions.media.audioPermission == MediaPermission.ALLOWED || permissions.media.video.permission == MediaPermission.ALLOWED
    }

    fun shouldJoinMediaRoom(): Boolean {
        // An ACCEPTED wait-list status returns true whatever the stage. Otherwise the answer
        // depends only on whether selfController.self is ON_STAGE, so NONE with ON_STAGE still
        // returns true.
        return if (waitListStatus == WaitListStatus.ACCEPTED) true else selfController.self.stageStatus == StageStatus.ON_STAGE

    }

    internal fun updatePermissions(newPermissions: SelfPermissions) {
        // Replaces the whole permissions object rather than merging, so fields missing from
        // newPermissions are not kept from the old value.
        _permissions = newPermissions
    }

    override fun toString(): String {
        // Building this string queries the permission controller for camera and microphone state
        // on each call.
        return "RtkSelfParticipant(name='$name', roomJoined=$roomJoined, socketJoined=$socketJoined, id='$id', permissions=$permissions, presetInfo=$presetInfo, waitListStatus=$waitListStatus, isCameraPermissionGranted=$isCameraPermissionGranted, isMicrophonePermissionGranted=$isMicrophonePermissionGranted, audioEnabled=$audioEnabled, videoEnabled=$videoEnabled, isPinned=$isPinned)"
    }
}
//endregion
