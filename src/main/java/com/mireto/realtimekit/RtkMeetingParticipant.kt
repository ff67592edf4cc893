/*
 * Abstract base for a participant in a meeting. It holds identity, flags and mutable media and
 * stage state. Internal backing fields are written by module code and exposed through read-only
 * getters. Listener registration and video views are delegated to the ParticipantController. Pin
 * and unpin first check the local host permissions synchronously, then forward the request to the
 * IHostController on a single-threaded coroutine scope.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.host.HostError
import com.mireto.realtimekit.host.IHostController
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.network.info.HostPermissions
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.participants.RtkParticipantUpdateListener
import com.mireto.realtimekit.platform.VideoView
import com.mireto.realtimekit.stage.StageStatus
import com.shepeliev.webrtckmp.VideoTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch

/**
 * The constructor is internal, so only code in this module can create subclasses or instances.
 */
abstract class RtkMeetingParticipant internal constructor(
    open val id: String,
    open val userId: String,
    open val name: String,
    open val picture: String?,
    open val isHost: Boolean,
    open val customParticipantId: String?,
    open val flags: ParticipantFlags,
    open val presetName: String,
    protected val selfHostPermissions: HostPermissions,
    internal val participantController: ParticipantController,
    internal val hostController: IHostController,
) {
    // holds producers id for which producer events are received before participant
    // resolved from P_J event needs to be sent downstream
    internal val producers: MutableMap<ProducerType, ProducerState> = mutableMapOf()

    /**
     * Module code changes this field, while outside callers see it only through stageStatus. It
     * starts as OFF_STAGE.
     */
    internal var _stageStatus: StageStatus = StageStatus.OFF_STAGE
    val stageStatus: StageStatus
        get() = _stageStatus

    /**
     * These default to false, and subclasses override them to report real state. getVideoView
     * reads the overridden value.
     */
    open val audioEnabled: Boolean = false
    open val videoEnabled: Boolean = false
    internal var _screenShareEnabled: Boolean = false
    val screenShareEnabled: Boolean
        get() = _screenShareEnabled

    open val isPinned: Boolean = false

    /**
     * These are internal slots for the current camera and screen-share tracks. Both start as null.
     */
    internal var _videoTrack: VideoTrack? = null
    internal var _screenShareTrack: VideoTrack? = null

    /**
     * limitedParallelism(1) makes jobs launched here never run concurrently on the Default
     * dispatcher, so pin and unpin requests do not overlap.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    protected val serialScope =
        CoroutineScope(Dispatchers.Default.limitedParallelism(1))

    /**
     * Add a listener to listen to updates for this participant.
     * @param participantUpdateListener listener to be added.
     */
    fun addParticipantUpdateListener(participantUpdateListener: RtkParticipantUpdateListener) {
        // The controller keys registrations by this participant, so a listener added here hears
        // only this participant's updates.
        participantController.addParticipantUpdateListener(
            this,
            participantUpdateListener,
        )
    }

    /**
     * Remove a listener from updates listener.
     * @param participantUpdateListener listener to be removed.
     */
    fun removeParticipantUpdateListener(participantUpdateListener: RtkParticipantUpdateListener) {
        participantController.removeParticipantUpdateListener(
            this,
            participantUpdateListener,
        )
    }

    /**
     * Remove all attached listeners from updates listener.
     */
    fun removeParticipantUpdateListeners() {
        participantController.removeParticipantUpdateListeners(this)
    }

    /**
     * A non-null result means permission was denied, and no request is sent. A null result only
     * means pinPeer was launched with this id, not that pinning succeeded.
     */
    open fun pin(): HostError? {
        if (!selfHostPermissions.canPinParticipant) {
            return HostError.PinPermissionDenied()
        }

        serialScope.launch {
            hostController.pinPeer(id)
        }
        return null
    }

    /**
     * This uses the same permission gate as pin, but the return type is narrowed to
     * PinPermissionDenied. unpinPeer receives no participant id.
     */
    open fun unpin(): HostError.PinPermissionDenied? {
        if (!selfHostPermissions.canPinParticipant) {
            return HostError.PinPermissionDenied()
        }

        serialScope.launch {
            hostController.unpinPeer()
        }

        return null
    }

    /**
     * When video is disabled, this returns null without asking the controller.
     */
    fun getVideoView(): VideoView? {
        if (!videoEnabled) {
            return null
        }

        return participantController.getVideoView(this)
    }

    /**
     * It is gated on screenShareEnabled, which reads _screenShareEnabled, before delegating to the
     * controller.
     */
    fun getScreenShareVideoView(): VideoView? {
        if (!screenShareEnabled) {
            return null
        }

        return participantController.getScreenShareView(this)
    }

    /**
     * It reads the public getters, so values overridden by subclasses appear. The two controllers
     * are left out.
     */
    override fun toString(): String =
        "RtkMeetingParticipant(id='${this.id}', userId='${this.userId}', name='${this.name}', picture=${this.picture}, isHost=${this.isHost}, customParticipantId=${this.customParticipantId}, flags=${this.flags}, presetName='${this.presetName}', selfHostPermissions=${this.selfHostPermissions}, producers=${this.producers}, stageStatus=${this.stageStatus}, audioEnabled=${this.audioEnabled}, videoEnabled=${this.videoEnabled}, screenShareEnabled=${this.screenShareEnabled}, isPinned=${this.isPinned}, )"
}
