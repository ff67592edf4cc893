package com.mireto.realtimekit.media.processors

import android.graphics.Bitmap

/**
 * Abstract class for video filters that provide a bitmap to apply the filter on.
 * Use [RawVideoFilter] to work on the VideoFrame directly.
 */
abstract class BitmapVideoFilter : VideoFilter {
    /**
     * Applies the filter to the video frame
     *
     * @param bitmap the video frame as a bitmap
     */
    abstract fun applyFilter(bitmap: Bitmap)

    /**
     * Releases any resources held by the filter.  Overriding the method is optional
     */
    open fun release() {
    }
}
