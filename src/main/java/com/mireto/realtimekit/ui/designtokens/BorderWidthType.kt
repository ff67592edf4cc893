/*
 * Border thickness levels that BorderWidthRepo maps to zero, one or two times the bar size.
 */
package com.mireto.realtimekit.ui.designtokens

enum class BorderWidthType {
    NONE,
    THIN,
    FAT,
}
