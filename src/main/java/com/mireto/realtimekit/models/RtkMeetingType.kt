/*
 * Meeting kinds; fromViewTypeString needs the exact constant name or valueOf throws.
 */
package com.mireto.realtimekit.models

enum class RtkMeetingType {
	GROUP_CALL,
	WEBINAR,
	AUDIO_ROOM,
	LIVESTREAM;

	companion object {
		fun fromViewTypeString(viewType: String): RtkMeetingType {
			return RtkMeetingType.valueOf(viewType)
		}
	}
}
