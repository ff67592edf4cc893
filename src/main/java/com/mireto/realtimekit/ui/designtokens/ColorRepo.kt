/*
 * Resolves the color token names held in RealtimeKitDesignToken into Int colors through
 * Color.parseColor. Background, brand, text-on-background, icon and video background colors are
 * looked up by token name in fixed name-to-hex tables. Status, name tag, setting panel and
 * text-on-brand colors come from fixed hex constants and ignore the token. Nothing is cached, so
 * every getter parses its hex string again on each call.
 */
package com.mireto.realtimekit.ui.designtokens

import android.graphics.Color

class ColorRepo(
    private val designToken: RealtimeKitDesignToken,
) : ColorRepoType {
    /**
     * Background shades keyed by token name; the token's default color-bg-900 resolves to #1A1A1A,
     * and only these five names have an entry.
     */
    private val defaultBgColorNameToCodes: HashMap<String, String> =
        hashMapOf(
            "color-bg-1000" to "#080808",
            "color-bg-900" to "#1A1A1A",
            "color-bg-800" to "#333333",
            "color-bg-700" to "#4c4c4c",
            "color-bg-600" to "#666666",
        )

    /**
     * Brand shades; the default token color-brand-500 resolves to #2160FD.
     */
    private val defaultBrandColorNameToCodes: HashMap<String, String> =
        hashMapOf(
            "color-brand-700" to "#0246FD",
            "color-brand-600" to "#0D51FD",
            "color-brand-500" to "#2160FD",
            "color-brand-400" to "#356EFD",
            "color-brand-300" to "#497CFD",
        )

    private val colorTextOnBg = "#FFFFFF"

    /**
     * Eight-digit codes are #AARRGGBB, so these are white at falling opacity: E0 is alpha 224 of
     * 255, about 88 percent, down to 85, alpha 133, about 52 percent.
     */
    private val defaultTextColorOnBgToCodes: HashMap<String, String> =
        hashMapOf(
            "color-text-on-bg-1000" to "#FFFFFFFF",
            "color-text-on-bg-900" to "#E0FFFFFF",
            "color-text-on-bg-800" to "#C2FFFFFF",
            "color-text-on-bg-700" to "#A3FFFFFF",
            "color-text-on-bg-600" to "#85FFFFFF",
        )

    private val colorTextOnBrand = "#FFFFFF"

    private val defaultTextColorOnBrandToCodes: HashMap<String, String> =
        hashMapOf(
            "color-text-on-bg-1000" to "#FF111111",
            "color-text-on-bg-900" to "#E0111111",
            "color-text-on-bg-800" to "#C2111111",
            "color-text-on-bg-700" to "#A3111111",
            "color-text-on-bg-600" to "#85111111",
        )

    /**
     * Single video background entry, matching the token's default name.
     */
    private val defaultVideoBgNameToCodes: HashMap<String, String> =
        hashMapOf(
            "color-video-bg-500" to "#1E1E1E",
        )

    /**
     * Fixed status colors that no token setting changes.
     */
    private val statusColorDanger = "#FF2D2D"
    private val statusColorSuccess = "#83D017"
    private val statusColorWarning = "#FFCD07"
    private val settingColorBg = "#2C2C2C"
    private val nameTagBackground = "#262626"

    /**
     * The token name is used directly as a map key, so only names listed in
     * defaultBgColorNameToCodes resolve to a color.
     */
    override fun getBackgroundColor(): Int = Color.parseColor(defaultBgColorNameToCodes[designToken.defaultBgColor])

    /**
     * Icons share the text-on-background table, so iconColor must be a color-text-on-bg-* name;
     * the default gives opaque white.
     */
    override fun getIconColor(): Int = Color.parseColor(defaultTextColorOnBgToCodes[designToken.iconColor])

    override fun getVideoBackGroundColor() = Color.parseColor(defaultVideoBgNameToCodes[designToken.defaultVideoBackground])

    /**
     * The default color-text-on-bg-1000 parses #FFFFFFFF, opaque white, which as a signed Int is
     * -1.
     */
    override fun getTextColorOnBg(): Int = Color.parseColor(defaultTextColorOnBgToCodes[designToken.defaultTextColorOnBg])

    /**
     * Returns the fixed colorTextOnBrand for every token.
     */
    override fun getTextColorOnBrand(): Int =
        Color.parseColor(colorTextOnBrand)

    override fun getBrandColor(): Int = Color.parseColor(defaultBrandColorNameToCodes[designToken.defaultBrandColor])

    override fun getStatusColorDanger(): Int = Color.parseColor(statusColorDanger)

    override fun getStatusColorSuccess(): Int = Color.parseColor(statusColorSuccess)

    override fun getStatusColorWarning(): Int = Color.parseColor(statusColorWarning)

    override fun getNameTagColor(): Int = Color.parseColor(nameTagBackground)

    override fun getSettingViewBackground(): Int = Color.parseColor(settingColorBg)
}
