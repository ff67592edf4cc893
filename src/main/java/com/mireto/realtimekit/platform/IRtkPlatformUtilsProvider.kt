package com.mireto.realtimekit.platform

import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.media.VideoScaleType
import realtimekit.org.webrtc.EglBase
import realtimekit.org.webrtc.VideoProcessor

/**
 * Provides platform-specific implementation of [IRtkPlatformUtils], [IRtkMediaUtils] & [IRtkVideoUtils]
 */
internal interface IRtkPlatformUtilsProvider {

    /**
     * Returns a instance of [IRtkPlatformUtils] that provides platform utility methods
     *
     * @return [IRtkPlatformUtils]
     */
    val platformUtils: IRtkPlatformUtils

    /**
     * Returns a instance of [IRtkMediaUtils] that provides media device methods
     *
     * @return [IRtkMediaUtils]
     */
    val mediaUtils: IRtkMediaUtils

    /**
     * Returns the IRtkVideoUtils that creates and destroys participant video and screen share
     * views.
     */
    val videoUtils: IRtkVideoUtils

    /**
     * In the returned utils only askPermissions, isPermissionGranted and arePermissionsGranted
     * lack defaults.
     */
    val permissionUtils: IRtkPlatformPermissionUtils

    val eglBase: EglBase

    val videoProcessor: VideoProcessor?

    /**
     * Returns a [IRtkWebView] instance that provides basic Webview methods
     */
    fun createWebView(): IRtkWebView

    /**
     * Returns a default scale type for a video view
     * @return [VideoScaleType]
     */
    val videoScaleType: VideoScaleType

    /**
     * Self participant comes from a provider, so it is read on each call rather than captured
     * once.
     */
    fun init(
        selfParticipantProvider: () -> RtkMeetingParticipant,
        switchCamera: (String) -> Unit
    )
}
