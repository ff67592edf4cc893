/*
 * Two scaling modes for video: aspect fit or aspect fill.
 */
package com.mireto.realtimekit.media

enum class VideoScaleType {
    SCALE_ASPECT_FIT,
    SCALE_ASPECT_FILL
}
