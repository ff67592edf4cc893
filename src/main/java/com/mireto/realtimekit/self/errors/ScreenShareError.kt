package com.mireto.realtimekit.self.errors

import com.mireto.realtimekit.errors.RtkError
import com.mireto.realtimekit.models.RtkMeetingType

/**
 * Enumerates specific errors related to screen share operations within a meeting.
 */
public sealed class ScreenShareError(
    override val code: Int,
    override val message: String
) : RtkError {
    /**
     * User does not have permission to share their screen in the meeting.
     */
    public object PresetPermissionDenied : ScreenShareError(
        code = ScreenShareErrorUtils.ERR_CODE_PRESET_PERMISSION_DENIED,
        message = ScreenShareErrorUtils.ERR_MSG_PRESET_PERMISSION_DENIED,
    )

    /**
     * Screen sharing is not permitted for the current meeting type.
     * @param meetingType The type of meeting where screen sharing is not allowed.
     */
    public class UnsupportedForMeetingType(
        meetingType: RtkMeetingType,
    ) : ScreenShareError(
            code = ScreenShareErrorUtils.ERR_CODE_UNSUPPORTED_FOR_MEETING_TYPE,
            message = ScreenShareErrorUtils.getUnsupportedForMeetingTypeMessage(meetingType),
        )

    /**
     * Indicates that the limit of active screen shares has been reached.
     */
    public class MaxActiveScreenSharesReached(
        public val maxAllowedScreenShares: Int,
    ) : ScreenShareError(
            code = ScreenShareErrorUtils.ERR_CODE_MAX_ACTIVE_SCREENSHARES_REACHED,
            message = ScreenShareErrorUtils.getMaxActiveScreenSharesReachedMessage(maxAllowedScreenShares),
        )

    /**
     * All subtypes are formatted through ScreenShareErrorUtils. MaxActiveScreenSharesReached keeps
     * its limit as a public property. UnsupportedForMeetingType only builds the meeting type into
     * message.
     */
    override fun toString(): String {
        return ScreenShareErrorUtils.errorToString(this)
    }
}
