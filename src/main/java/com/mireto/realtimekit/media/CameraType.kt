/*
 * Camera lens kinds whose toString gives a readable label, empty for NORMAL and UNKNOWN.
 */
package com.mireto.realtimekit.media

enum class CameraType {
    ULTRA_WIDE,
    WIDE,
    NORMAL,
    TELEPHOTO,
    UNKNOWN;
    override fun toString(): String {
        return when (this) {
            ULTRA_WIDE -> "Ultra wide angle"
            WIDE -> "Wide angle"
            TELEPHOTO -> "Telephoto"
            NORMAL -> ""
            UNKNOWN -> ""
        }
    }
}
