package com.mireto.realtimekit.ui.token

import android.graphics.Color

/**
 * Factory for creating the complete set of global design tokens for the RealtimeKit design system.
 *
 * @see RtkDesignTokens for the data class representation
 */
object RtkGlobalDesignTokensFactory {

    /**
     * Creates a complete set of design tokens.
     *
     * The tokens include colors and corner radii that define the
     * visual identity of the RealtimeKit UI components.
     *
     * @return A fully configured [RtkDesignTokens] instance
     */
    fun create(): RtkDesignTokens {
        // Each call builds a new instance and parses every color again.
        return RtkDesignTokens(
            colors = createColorTokens(),
            borderRadius = RtkBorderRadiusToken.Rounded
        )
    }

    private fun createColorTokens(): RtkColorTokens {
        // Text shades are #AARRGGBB values that keep one base color and raise only the alpha, from
        // 0x85 at shade600 to opaque 0xFF at shade1000. Brand and background shades darken from
        // 100 to 500. Color.parseColor throws IllegalArgumentException on a malformed string, so a
        // typo fails when the tokens are created.
        return RtkColorTokens(
            brand = BrandColor(
                shade300 = Color.parseColor("#497CFD"),
                shade400 = Color.parseColor("#356EFD"),
                shade500 = Color.parseColor("#2160FD"),
                shade600 = Color.parseColor("#0D51FD"),
                shade700 = Color.parseColor("#0246FD")
            ),
            background = BackgroundColor(
                shade600 = Color.parseColor("#666666"),
                shade700 = Color.parseColor("#4C4C4C"),
                shade800 = Color.parseColor("#333333"),
                shade900 = Color.parseColor("#1A1A1A"),
                shade1000 = Color.parseColor("#080808")
            ),
            text = TextColor(
                onBrand = TextColor.TextColorOnBrand(
                    shade600 = Color.parseColor("#85111111"),
                    shade700 = Color.parseColor("#A3111111"),
                    shade800 = Color.parseColor("#C2111111"),
                    shade900 = Color.parseColor("#E0111111"),
                    shade1000 = Color.parseColor("#FF111111")
                ),
                onBackground = TextColor.TextColorOnBackground(
                    shade600 = Color.parseColor("#85FFFFFF"),
                    shade700 = Color.parseColor("#A3FFFFFF"),
                    shade800 = Color.parseColor("#C2FFFFFF"),
                    shade900 = Color.parseColor("#E0FFFFFF"),
                    shade1000 = Color.parseColor("#FFFFFFFF")
                )
            )
        )
    }
}
