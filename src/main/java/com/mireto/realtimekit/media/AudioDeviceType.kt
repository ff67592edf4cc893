/*
 * Names audio output routes, each carrying a raw device-type string and a display label.
 */
package com.mireto.realtimekit.media

enum class AudioDeviceType(
    val deviceType: String,
    val displayName: String
) {
    WIRED("WIRED_HEADSET", "Headset"),
    SPEAKER("SPEAKER_PHONE", "Speaker"),
    BLUETOOTH("BLUETOOTH", "Bluetooth"),
    EAR_PIECE("EARPIECE", "Earpiece"),
    UNKNOWN("NONE", "Unknown");

    companion object {
        /**
         * Matches the deviceType entry against the raw strings; a missing, non-string or unlisted
         * value, "NONE" included, becomes UNKNOWN.
         */
        fun fromMap(map: Map<String, Any?>): AudioDeviceType {
            val deviceType = map["deviceType"]
            return when (deviceType) {
                "WIRED_HEADSET" -> WIRED
                "SPEAKER_PHONE" -> SPEAKER
                "BLUETOOTH" -> BLUETOOTH
                "EARPIECE" -> EAR_PIECE
                else -> UNKNOWN
            }
        }
    }
}
