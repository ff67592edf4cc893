/*
 * Intermediate style levels that FontStyleRepo converts to bold, normal and italic Typeface
 * constants.
 */
package com.mireto.realtimekit.ui.designtokens

enum class FontStyleToken {
    BOLD,
    MEDIUM,
    THIN,
}
