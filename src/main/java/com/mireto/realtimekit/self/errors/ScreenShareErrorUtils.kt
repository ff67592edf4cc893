/*
 * Holds the codes and message text for ScreenShareError. Fixed text is kept as constants, while
 * the two builders below format text from a constructor argument. getErrorClassName names each
 * subtype for the errorToString that ScreenShareError.toString calls.
 */
package com.mireto.realtimekit.self.errors

import com.mireto.realtimekit.errors.ErrorStringProvider
import com.mireto.realtimekit.models.RtkMeetingType

/**
 * Utilities for {@link ScreenShareError}.
 * @hidden
 * */
public object ScreenShareErrorUtils : ErrorStringProvider<ScreenShareError>() {
    override fun getErrorClassName(error: ScreenShareError): String =
        when (error) {
            is ScreenShareError.UnsupportedForMeetingType -> "UnsupportedForMeetingType"
            // PresetPermissionDenied is a singleton object, so it is matched by equality rather
            // than by an is check.
            ScreenShareError.PresetPermissionDenied -> "PresetPermissionDenied"
            is ScreenShareError.MaxActiveScreenSharesReached -> "MaxActiveScreenSharesReached"
            else -> "ScreenShareError"
        }

    public fun getUnsupportedForMeetingTypeMessage(meetingType: RtkMeetingType): String =
        "Cannot share screen in an $meetingType type meeting. Please use a Preset that supports screen sharing."

    /**
     * For maxAllowedScreenShares = 3 the text reads "...The maximum limit of 3 active screen
     * shares has been reached."
     */
    public fun getMaxActiveScreenSharesReachedMessage(maxAllowedScreenShares: Int): String =
        "Cannot start screen sharing. The maximum limit of $maxAllowedScreenShares active screen shares has been reached."

    public const val ERR_CODE_PRESET_PERMISSION_DENIED: Int = 2300
    public const val ERR_CODE_UNSUPPORTED_FOR_MEETING_TYPE: Int = 2304
    public const val ERR_CODE_MAX_ACTIVE_SCREENSHARES_REACHED: Int = 2303

    public const val ERR_MSG_PRESET_PERMISSION_DENIED: String = "User does not have permission to share their screen in the meeting."
}
