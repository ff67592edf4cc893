/*
 * Border-width styles, each mapping the four sizes to a width. None always returns 0. Thin and Fat
 * multiply their factor by 0, 1, 2 or 4 (THREE uses 4, not 3), then convert the dp result with
 * dpToPx at the given density. For example, Thin THREE is 1 × 4 = 4 dp and Fat THREE is 2 × 4 = 8
 * dp before conversion.
 */
package com.mireto.realtimekit.ui.token

import com.mireto.realtimekit.ui.utils.dpToPx

sealed class RtkBorderWidthToken {
    enum class BorderWidthSize {
        ZERO,
        ONE,
        TWO,
        THREE,
    }

    /**
     * displayDensity defaults to 1f, and overrides inherit that default.
     */
    internal abstract fun getWidth(
        size: BorderWidthSize,
        displayDensity: Float = 1f,
    ): Float

    object None : RtkBorderWidthToken() {
        override fun getWidth(
            size: BorderWidthSize,
            displayDensity: Float
        ): Float = 0.0F
    }

    object Thin : RtkBorderWidthToken() {
        /**
         * Widths in dp: ONE 1, TWO 2, THREE 4.
         */
        private const val THICKNESS_FACTOR = 1F
        override fun getWidth(
            size: BorderWidthSize,
            displayDensity: Float
        ): Float {
            val radius = when (size) {
                BorderWidthSize.ZERO -> 0F
                BorderWidthSize.ONE -> THICKNESS_FACTOR
                BorderWidthSize.TWO -> THICKNESS_FACTOR * 2
                BorderWidthSize.THREE -> THICKNESS_FACTOR * 4
            }

            return radius.dpToPx(displayDensity)
        }
    }

    object Fat : RtkBorderWidthToken() {
        /**
         * Widths in dp: ONE 2, TWO 4, THREE 8.
         */
        private const val THICKNESS_FACTOR = 2F
        override fun getWidth(
            size: BorderWidthSize,
            displayDensity: Float
        ): Float {
            val radius = when (size) {
                BorderWidthSize.ZERO -> 0F
                BorderWidthSize.ONE -> THICKNESS_FACTOR
                BorderWidthSize.TWO -> THICKNESS_FACTOR * 2
                BorderWidthSize.THREE -> THICKNESS_FACTOR * 4
            }

            return radius.dpToPx(displayDensity)
        }
    }
}
