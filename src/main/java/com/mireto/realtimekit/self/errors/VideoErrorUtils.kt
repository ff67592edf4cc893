/*
 * Provides the codes, default messages and subtype names behind VideoError. Each VideoError
 * subtype reads its code and message from here when it is constructed. VideoError.toString passes
 * itself to the errorToString inherited from ErrorStringProvider.
 */
package com.mireto.realtimekit.self.errors

import com.mireto.realtimekit.errors.ErrorStringProvider
import com.mireto.realtimekit.models.RtkMeetingType

/**
 * Utilities for {@link VideoError}.
 * @hidden
 * */
public object VideoErrorUtils : ErrorStringProvider<VideoError>() {
    /**
     * Every VideoError subtype is a class, so each branch is an is check that matches any instance
     * of it; else only covers a subtype not listed.
     */
    override fun getErrorClassName(error: VideoError): String =
        when (error) {
            is VideoError.DevicePermissionDenied -> "DevicePermissionDenied"
            is VideoError.PresetPermissionDenied -> "PresetPermissionDenied"
            is VideoError.UnsupportedForMeetingType -> "UnsupportedForMeetingType"
            is VideoError.VideoOperationFailed -> "VideoOperationFailed"
            else -> "VideoError"
        }

    /**
     * The meeting type enters the text through string interpolation, so the wording follows how
     * RtkMeetingType renders as a string.
     */
    public fun getUnsupportedForMeetingTypeMessage(meetingType: RtkMeetingType): String =
        "Cannot share video in an $meetingType type meeting. Please use a Preset that supports video sharing."

    public const val ERR_CODE_PRESET_PERMISSION_DENIED: Int = 2200
    public const val ERR_CODE_DEVICE_PERMISSION_DENIED: Int = 2201
    public const val ERR_CODE_VIDEO_OPERATION_FAILED: Int = 2202
    public const val ERR_CODE_UNSUPPORTED_FOR_MEETING_TYPE: Int = 2203

    public const val ERR_MSG_PRESET_PERMISSION_DENIED: String = "User does not have permission to share video in the meeting."
    public const val ERR_MSG_DEVICE_PERMISSION_DENIED: String = "Camera access is denied. Please request permission to use the camera."
    /**
     * VideoOperationFailed uses this text only when its errorMessage is null.
     */
    public const val ERR_MSG_VIDEO_OPERATION_FAILED: String =
        "Video operation failed. Please try again. If the issue persists, contact support."
}
