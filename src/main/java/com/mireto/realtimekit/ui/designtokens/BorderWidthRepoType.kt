/*
 * Contract for turning a base bar size into a styled border width.
 */
package com.mireto.realtimekit.ui.designtokens

interface BorderWidthRepoType {
    fun getBorderWidth(barSize: Int): Int
}
