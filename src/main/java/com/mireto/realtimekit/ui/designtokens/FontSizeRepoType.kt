/*
 * Contract for the font size derived from the design token.
 */
package com.mireto.realtimekit.ui.designtokens

interface FontSizeRepoType {
    fun getFontSize(): Float
}
