/*
 * Holds the theme choices read by the repos in this package: enum border styles, an integer
 * spacing step, and string names looked up in the color, font size and font style tables. Defaults
 * give thin borders and rounded corners.
 */
package com.mireto.realtimekit.ui.designtokens

class RealtimeKitDesignToken(
    val borderWidthType: BorderWidthType = BorderWidthType.THIN,
    val borderRadiusType: BorderRadiusType = BorderRadiusType.ROUNDED,
    val iconColor: String = "color-text-on-bg-1000",
    val spacing: Int = 1,
    val defaultBgColor: String = "color-bg-900",
    val defaultBrandColor: String = "color-brand-500",
    val defaultTextColorOnBg: String = "color-text-on-bg-1000",
    val defaultTextColorOnBrand: String = "color-text-on-bg-1000",
    val fontSize: String = "font-size-100",
    val fontStyle: String = "font-style-regular",
    val defaultVideoBackground: String = "color-video-bg-500",
)
