package com.mireto.realtimekit.self.errors

import com.mireto.realtimekit.errors.RtkError
import com.mireto.realtimekit.models.RtkMeetingType

/**
 * Enumerates specific errors related to video share operations within a meeting.
 */
public sealed class VideoError(
    override val code: Int,
    override val message: String
) : RtkError {
    /**
     * User does not have permission to share video in the meeting.
     */
    public class PresetPermissionDenied() :
        VideoError(
            code = VideoErrorUtils.ERR_CODE_PRESET_PERMISSION_DENIED,
            message = VideoErrorUtils.ERR_MSG_PRESET_PERMISSION_DENIED
        )

    /**
     * Camera access is denied. Please request permission to use the camera.
     */
    public class DevicePermissionDenied() :
        VideoError(
            code = VideoErrorUtils.ERR_CODE_DEVICE_PERMISSION_DENIED,
            message = VideoErrorUtils.ERR_MSG_DEVICE_PERMISSION_DENIED
        )

    /**
     * Video operation failed. Please try again. If the issue persists, contact support.
     */
    public class VideoOperationFailed(
        errorMessage: String? = null
    ) : VideoError(
            code = VideoErrorUtils.ERR_CODE_VIDEO_OPERATION_FAILED,
            message = errorMessage ?: VideoErrorUtils.ERR_MSG_VIDEO_OPERATION_FAILED
        )

    /**
     * Video sharing is not permitted for the current meeting type.
     * @param meetingType The type of meeting where video sharing is not allowed.
     */
    public class UnsupportedForMeetingType(
        meetingType: RtkMeetingType
    ) : VideoError(
            code = VideoErrorUtils.ERR_CODE_UNSUPPORTED_FOR_MEETING_TYPE,
            message = VideoErrorUtils.getUnsupportedForMeetingTypeMessage(meetingType)
        )

    /**
     * Unlike AudioError, both permission errors here are classes, not objects. Two instances are
     * therefore never equal, so callers must test them with is rather than ==.
     */
    override fun toString(): String {
        return VideoErrorUtils.errorToString(this)
    }
}
