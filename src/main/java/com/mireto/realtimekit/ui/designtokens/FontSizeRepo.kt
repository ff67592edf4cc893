/*
 * Computes a font size by scaling a base of 16 by the multiplier tied to the token's font-size
 * name.
 */
package com.mireto.realtimekit.ui.designtokens

class FontSizeRepo(
    private val realtimeKitDesignToken: RealtimeKitDesignToken,
) : FontSizeRepoType {
    private val baseFontSize: Int = 16

    private val fontSizeToMultiplierMap: HashMap<String, Float> =
        hashMapOf(
            "font-size-250" to 2.5f,
            "font-size-200" to 2.0f,
            "font-size-150" to 1.5f,
            "font-size-100" to 1.0f,
            "font-size-88" to 0.875f,
            "font-size-75" to 0.75f,
        )

    override fun getFontSize(): Float {
        // Unknown names fall back to 1.0, giving 16; font-size-88 gives 16 * 0.875 = 14 and
        // font-size-250 gives 40.
        val multiplier = fontSizeToMultiplierMap[realtimeKitDesignToken.fontSize] ?: 1.0f
        return baseFontSize * multiplier
    }
}
