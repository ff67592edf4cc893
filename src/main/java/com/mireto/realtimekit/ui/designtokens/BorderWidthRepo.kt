/*
 * Derives a border width from a base bar size by the token's BorderWidthType, so bar size 3 yields
 * 0 for NONE, 3 for THIN and 6 for FAT.
 */
package com.mireto.realtimekit.ui.designtokens

class BorderWidthRepo(
    private val designToken: RealtimeKitDesignToken,
) : BorderWidthRepoType {
    override fun getBorderWidth(barSize: Int): Int =
        when (designToken.borderWidthType) {
            BorderWidthType.NONE -> 0
            BorderWidthType.THIN -> barSize
            BorderWidthType.FAT -> barSize * 2
        }
}
