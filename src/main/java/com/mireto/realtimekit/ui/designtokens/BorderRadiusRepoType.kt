/*
 * Contract for mapping a radius step to a concrete border radius value.
 */
package com.mireto.realtimekit.ui.designtokens

interface BorderRadiusRepoType {
    fun getBorderRadius(radius: Int): Int
}
