/*
 * Scales a radius step by the token's BorderRadiusType; SHARP yields 0 whatever the step.
 */
package com.mireto.realtimekit.ui.designtokens

class BorderRadiusRepo(
    private val designToken: RealtimeKitDesignToken,
) : BorderRadiusRepoType {
    /**
     * Radius 2 yields 8 for ROUNDED, 16 for EXTRA_ROUNDED and 1998 for CIRCULAR.
     */
    override fun getBorderRadius(radius: Int): Int =
        when (designToken.borderRadiusType) {
            BorderRadiusType.SHARP -> 0
            BorderRadiusType.ROUNDED -> radius * 4
            BorderRadiusType.EXTRA_ROUNDED -> radius * 8
            BorderRadiusType.CIRCULAR -> radius * 999
        }
}
