/*
 * Holds five brand colour shades, from 300 to 700, as ARGB colour ints.
 */
package com.mireto.realtimekit.ui.token

import androidx.annotation.ColorInt

class BrandColor(
    @ColorInt val shade300: Int,
    @ColorInt val shade400: Int,
    @ColorInt val shade500: Int,
    @ColorInt val shade600: Int,
    @ColorInt val shade700: Int,
)
