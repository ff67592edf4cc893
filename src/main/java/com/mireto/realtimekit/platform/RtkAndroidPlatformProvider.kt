/*
 * Holds the Android helpers for one meeting, built from an Activity, an EGL context, a scale type
 * and an optional video processor. The lateinit helpers stay unset until init runs, so reading one
 * earlier throws; init passes this provider and the given callbacks to the media and video
 * helpers, and calling it again replaces every helper.
 */
package com.mireto.realtimekit.platform

import android.app.Activity

import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.media.VideoScaleType

import realtimekit.org.webrtc.EglBase
import realtimekit.org.webrtc.VideoProcessor

internal class RtkAndroidPlatformProvider(
    private val activity: Activity,
    override val videoScaleType: VideoScaleType,
    override val eglBase: EglBase,
    override val videoProcessor: VideoProcessor? = null,
) : IRtkPlatformUtilsProvider {

    private lateinit var switchCamera: ((String) -> Unit)
    override lateinit var mediaUtils: IRtkMediaUtils
    override lateinit var platformUtils: IRtkPlatformUtils
    override lateinit var permissionUtils: IRtkPlatformPermissionUtils
    override lateinit var videoUtils: IRtkVideoUtils
    private lateinit var selfParticipantProvider: () -> RtkMeetingParticipant

    override fun init(
        selfParticipantProvider: () -> RtkMeetingParticipant,
        switchCamera: (String) -> Unit,
    ) {
        this.selfParticipantProvider = selfParticipantProvider
        this.switchCamera = switchCamera
        mediaUtils = RtkAndroidMedia(this, switchCamera)
        videoUtils = RtkAndroidVideoUtils(this, selfParticipantProvider)
        platformUtils = RtkAndroidPlatform(activity)
        permissionUtils = RtkAndroidPlatformPermissions(activity)
    }

    /**
     * Each call builds a new web view bound to this provider.
     */
    override fun createWebView(): IRtkWebView = RtkAndroidWebView(this)
}
