/*
 * Six int constants name a tile position, with a top and a bottom row each split into left, centre
 * and right. IntDef limits annotated ints to these values, and source retention keeps the check at
 * build time only.
 */
package com.mireto.realtimekit.ui.view.participanttile

import androidx.annotation.IntDef

@IntDef(
    NameTagPosition.TOP_LEFT,
    NameTagPosition.TOP_CENTER,
    NameTagPosition.TOP_RIGHT,
    NameTagPosition.BOTTOM_LEFT,
    NameTagPosition.BOTTOM_CENTER,
    NameTagPosition.BOTTOM_RIGHT
)
@Retention(AnnotationRetention.SOURCE)
annotation class NameTagPosition {
    companion object {
        const val TOP_LEFT = 0
        const val TOP_CENTER = 1
        const val TOP_RIGHT = 2
        const val BOTTOM_LEFT = 3
        const val BOTTOM_CENTER = 4
        const val BOTTOM_RIGHT = 5
    }
}
