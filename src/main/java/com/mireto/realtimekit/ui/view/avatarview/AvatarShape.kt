/*
 * Source-only annotation grouping the integer avatar shape codes: circular, hexagon, square.
 */
package com.mireto.realtimekit.ui.view.avatarview

@Retention(AnnotationRetention.SOURCE)
annotation class AvatarShape {
    companion object {
        const val CIRCULAR = 0
        const val HEXAGON = 1
        const val SQUARE = 2
    }
}
