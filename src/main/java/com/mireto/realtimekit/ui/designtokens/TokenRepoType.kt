/*
 * Describes a replaceable design token together with read-only repositories for colors, spacing,
 * border widths, border radii, font sizes and font styles.
 */
package com.mireto.realtimekit.ui.designtokens

internal interface TokenRepoType {
    var designToken: RealtimeKitDesignToken

    val colorRepo: ColorRepoType
    val spacingRepo: SpacingRepoType
    val borderWidthRepo: BorderWidthRepoType
    val borderRadiusRepo: BorderRadiusRepoType
    val fontSizeRepo: FontSizeRepoType
    val fontStyleRepo: FontStyleRepoType
}
