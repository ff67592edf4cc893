/*
 * Kinds of camera with display labels. fromMap matches the displayName entry against the front and
 * rear labels; any other value, including "Unknown" or no entry, becomes EXTERNAL.
 */
package com.mireto.realtimekit.media

enum class VideoDeviceType (
    @Deprecated("Call toString on the enclosing VideoDevice instead")
    val displayName: String
) {
    FRONT("Front camera"),
    REAR("Rear camera"),
    EXTERNAL("External"),
    UNKNOWN("Unknown");

    companion object {
        fun fromMap(map: Map<String, Any?>): VideoDeviceType {
            return when (map["displayName"]) {
                "Front camera" -> FRONT
                "Rear camera" -> REAR
                else -> EXTERNAL
            }
        }
    }
}
