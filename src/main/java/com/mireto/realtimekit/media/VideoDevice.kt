/*
 * Describes a video device by id, type and camera type. Equality and hash use all three fields.
 * toString gives the type's display name, with the camera type appended in parentheses.
 */
package com.mireto.realtimekit.media

class VideoDevice(
    val id: String,
    val type: VideoDeviceType,
    val cameraType: CameraType,
) {
    override fun toString(): String {
        val devName = type.displayName
        var devType = cameraType.toString()
        // An empty camera-type string leaves just the display name, e.g. "External".
        if (devType.isNotEmpty())
            devType = " ($devType)"
        return devName + devType
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoDevice) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (cameraType != other.cameraType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + cameraType.hashCode()
        return result
    }

    companion object {
        /**
         * Camera type is always UNKNOWN here. A missing or non-String id, or a type entry that is
         * not a map, makes the casts throw.
         */
        fun fromMap(map: Map<String, Any?>): VideoDevice {
            return VideoDevice(
                map["id"] as String,
                VideoDeviceType.fromMap(map["type"] as Map<String, Any>),
                CameraType.UNKNOWN,
            )
        }
    }
}
