/*
 * Corner styles that BorderRadiusRepo maps to multipliers 0, 4, 8 and 999 of the radius step.
 */
package com.mireto.realtimekit.ui.designtokens

enum class BorderRadiusType {
    SHARP,
    ROUNDED,
    EXTRA_ROUNDED,
    CIRCULAR,
}
