/*
 * Corner-radius styles, each mapping the four sizes to a radius. Sharp always returns 0. Rounded
 * and ExtraRounded use their factor times 0, 1, 2 or 3 in dp, then convert the result with dpToPx
 * at the given density. Circular does the same for TWO and THREE but returns a raw 9999 for ONE,
 * skipping the density conversion. For example, Rounded TWO is 4 × 2 = 8 dp before conversion, and
 * ExtraRounded THREE is 24 dp.
 */
package com.mireto.realtimekit.ui.token

import com.mireto.realtimekit.ui.utils.dpToPx

sealed class RtkBorderRadiusToken {
    enum class BorderRadiusSize {
        ZERO,
        ONE,
        TWO,
        THREE,
    }

    /**
     * displayDensity defaults to 1f. Overrides inherit that default, so a caller that leaves it
     * out passes 1f to dpToPx.
     */
    internal abstract fun getRadius(
        size: BorderRadiusSize,
        displayDensity: Float = 1f,
    ): Float

    object Sharp : RtkBorderRadiusToken() {
        override fun getRadius(
            size: BorderRadiusSize,
            displayDensity: Float
        ): Float = 0.0F
    }

    object Rounded : RtkBorderRadiusToken() {
        /**
         * Base unit in dp: ONE gives 4, TWO gives 8, THREE gives 12.
         */
        private const val ROUNDNESS_FACTOR = 4F
        override fun getRadius(
            size: BorderRadiusSize,
            displayDensity: Float
        ): Float {
            val radius = when (size) {
                BorderRadiusSize.ZERO -> 0F
                BorderRadiusSize.ONE -> ROUNDNESS_FACTOR
                BorderRadiusSize.TWO -> ROUNDNESS_FACTOR * 2
                BorderRadiusSize.THREE -> ROUNDNESS_FACTOR * 3
            }

            return radius.dpToPx(displayDensity)
        }
    }

    object ExtraRounded : RtkBorderRadiusToken() {
        /**
         * Base unit in dp: ONE gives 8, TWO gives 16, THREE gives 24.
         */
        private const val ROUNDNESS_FACTOR = 8F
        override fun getRadius(
            size: BorderRadiusSize,
            displayDensity: Float
        ): Float {
            val radius = when (size) {
                BorderRadiusSize.ZERO -> 0F
                BorderRadiusSize.ONE -> ROUNDNESS_FACTOR
                BorderRadiusSize.TWO -> ROUNDNESS_FACTOR * 2
                BorderRadiusSize.THREE -> ROUNDNESS_FACTOR * 3
            }

            return radius.dpToPx(displayDensity)
        }
    }

    object Circular : RtkBorderRadiusToken() {
        /**
         * Applies only to TWO (24 dp) and THREE (36 dp), because ONE returns early.
         */
        private const val ROUNDNESS_FACTOR = 12F
        override fun getRadius(
            size: BorderRadiusSize,
            displayDensity: Float
        ): Float {
            val radius = when (size) {
                BorderRadiusSize.ZERO -> 0F
                // This branch returns straight from the function, so 9999 is a pixel value that
                // does not scale with density.
                BorderRadiusSize.ONE -> {
                    // Raw value, large enough to make any view fully round
                    return 9999F
                }

                BorderRadiusSize.TWO -> ROUNDNESS_FACTOR * 2
                BorderRadiusSize.THREE -> ROUNDNESS_FACTOR * 3
            }

            return radius.dpToPx(displayDensity)
        }
    }
}
