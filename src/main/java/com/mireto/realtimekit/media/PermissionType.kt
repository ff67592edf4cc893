/*
 * Permission kinds the media code asks about, each with a short display label.
 */
package com.mireto.realtimekit.media

enum class PermissionType(val displayName: String) {
    CAMERA("Camera"),
    MICROPHONE("Mic"),
    STORAGE("Storage"),
    BLUETOOTH("Bluetooth")
}
