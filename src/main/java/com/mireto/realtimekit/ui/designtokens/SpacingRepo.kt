/*
 * Scales the token's spacing step by a base of 4, so spacing 3 yields 12.
 */
package com.mireto.realtimekit.ui.designtokens

class SpacingRepo(
    private val designToken: RealtimeKitDesignToken,
) : SpacingRepoType {
    private val baseSpacing = 4

    override fun getSpacing(): Int = designToken.spacing * baseSpacing
}
