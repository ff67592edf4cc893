package com.mireto.realtimekit.ui.token

import android.graphics.Color

/**
 * Represents text colors used on brand and background surfaces.
 *
 * Contains two nested classes:
 * - [TextColorOnBrand] for text displayed on brand-colored backgrounds
 * - [TextColorOnBackground] for text displayed on background surfaces
 *
 * @property onBrand Text colors for display on brand-colored surfaces
 * @property onBackground Text colors for display on background surfaces
 */
class TextColor(
    val onBrand: TextColorOnBrand,
    val onBackground: TextColorOnBackground
) {
    /**
     * Represents text colors for display on brand-colored surfaces.
     *
     * @property shade600 Color variant 600
     * @property shade700 Color variant 700
     * @property shade800 Color variant 800
     * @property shade900 Color variant 900
     * @property shade1000 Color variant 1000
     */
    class TextColorOnBrand(
        val shade600: Int,
        val shade700: Int,
        val shade800: Int,
        val shade900: Int,
        val shade1000: Int
    ) {
        /** Uses [baseColor] as shade 1000 and black for all other shades. */
        constructor(baseColor: Int) : this(Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, baseColor)
    }

    /**
     * Represents text colors for display on background surfaces.
     *
     * @property shade600 Color variant 600
     * @property shade700 Color variant 700
     * @property shade800 Color variant 800
     * @property shade900 Color variant 900
     * @property shade1000 Color variant 1000
     */
    class TextColorOnBackground(
        val shade600: Int,
        val shade700: Int,
        val shade800: Int,
        val shade900: Int,
        val shade1000: Int
    ) {
        /** Uses [baseColor] as shade 1000 and black for all other shades. */
        constructor(baseColor: Int) : this(Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, baseColor)
    }
}
