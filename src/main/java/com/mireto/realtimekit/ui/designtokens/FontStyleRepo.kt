/*
 * Maps the token's font-style name to an Android Typeface style constant in two steps: name to
 * FontStyleToken, then FontStyleToken to Typeface.
 */
package com.mireto.realtimekit.ui.designtokens

import android.graphics.Typeface

class FontStyleRepo(
    private val realtimeKitDesignToken: RealtimeKitDesignToken,
) : FontStyleRepoType {
    /**
     * The italic and underline names both map to THIN, which becomes Typeface.ITALIC.
     */
    private val fontStyleToTokenName: HashMap<String, FontStyleToken> =
        hashMapOf(
            "font-style-regular" to FontStyleToken.MEDIUM,
            "font-style-italic" to FontStyleToken.THIN,
            "font-style-underline" to FontStyleToken.THIN,
        )

    override fun getFontStyle(): Int =
        when (fontStyleToTokenName[realtimeKitDesignToken.fontStyle] ?: FontStyleToken.BOLD) {
            FontStyleToken.BOLD -> Typeface.BOLD
            FontStyleToken.MEDIUM -> Typeface.NORMAL
            FontStyleToken.THIN -> Typeface.ITALIC
        }
}
