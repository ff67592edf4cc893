package com.mireto.realtimekit.platform

import android.app.Activity

import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.media.VideoScaleType

import realtimekit.org.webrtc.EglBase
import realtimekit.org.webrtc.VideoProcessor

/**
 * Supplies the Android platform utilities; init must be called before any utility getter.
 */
class RtkAndroidPlatformProvider(
    private val activity: Activity,
    private val videoScaleType: VideoScaleType,
    private val eglBase: EglBase,
    private val videoProcessor: VideoProcessor? = null,
) : IRtkPlatformUtilsProvider {
    override fun getVideoScaleType(): VideoScaleType = videoScaleType
    override fun getEglBase(): EglBase = eglBase
    override fun getVideoProcessor(): VideoProcessor? = videoProcessor

    /**
     * These stay unset until init; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var switchCamera: ((String) -> Unit)
    private lateinit var mediaUtils: IRtkMediaUtils
    private lateinit var platformUtils: IRtkPlatformUtils
    private lateinit var platformPermissionsUtils: IRtkPlatformPermissionUtils
    private lateinit var videoUtils: IRtkVideoUtils
    private lateinit var selfParticipantProvider: () -> RtkMeetingParticipant

    override fun init(
        selfParticipantProvider: () -> RtkMeetingParticipant,
        switchCamera: (String) -> Unit,
    ) {
        this.selfParticipantProvider = selfParticipantProvider
        this.switchCamera = switchCamera
        // Calling init again replaces every utility with new instances bound to the new callbacks.
        mediaUtils = RtkAndroidMedia(this, switchCamera)
        videoUtils = RtkAndroidVideoUtils(this, selfParticipantProvider)
        platformUtils = RtkAndroidPlatform(activity)
        platformPermissionsUtils = RtkAndroidPlatformPermissions(activity)
    }

    override fun getPlatformUtils(): IRtkPlatformUtils = platformUtils

    override fun getMediaUtils(): IRtkMediaUtils = mediaUtils

    /**
     * A new web view is built on every call, unlike the utilities created once in init.
     */
    override fun createWebView(): IRtkWebView = RtkAndroidWebView(this)

    override fun getVideoUtils(): IRtkVideoUtils = videoUtils

    override fun getPermissionUtils(): IRtkPlatformPermissionUtils = platformPermissionsUtils
}
