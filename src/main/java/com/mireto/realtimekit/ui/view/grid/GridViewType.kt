/*
 * Names tile sizes as fractions of the list's width and height; PeersPageAdapter turns each into
 * pixels.
 */
package com.mireto.realtimekit.ui.view.grid

enum class GridViewType {
    FullWidthFullHeight,
    FullWidthHalfHeight,
    HalfWidthFullHeight,
    HalfWidthHalfHeight,
    HalfWidthThirdHeight,
    FullWidthThirdHeight,
    ThirdWidthThirdHeight,
    ThirdWidthFullHeight,
    FourthWidthFullHeight,
    ThirdWidthHalfHeight
}
