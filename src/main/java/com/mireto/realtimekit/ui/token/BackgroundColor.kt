/*
 * Holds five background colour shades, from 600 to 1000, as ARGB colour ints.
 */
package com.mireto.realtimekit.ui.token

import androidx.annotation.ColorInt

class BackgroundColor(
    @ColorInt val shade600: Int,
    @ColorInt val shade700: Int,
    @ColorInt val shade800: Int,
    @ColorInt val shade900: Int,
    @ColorInt val shade1000: Int,
)
