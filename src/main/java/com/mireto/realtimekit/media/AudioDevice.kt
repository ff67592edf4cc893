/*
 * Pairs a device id with its type, building both from a map whose type entry is itself a nested
 * map.
 */
package com.mireto.realtimekit.media

data class AudioDevice(
    val id: String,
    val type: AudioDeviceType
) {
    companion object {
        fun fromMap(map: Map<String, Any?>): AudioDevice {
            val id = map["id"] as String
            val type = AudioDeviceType.fromMap(map["type"] as Map<String, Any>)

            return AudioDevice(
                id,
                type
            )
        }
    }
}
