/*
 * Maps a line-height token passed on each call to a multiplier; unlike the other repos here, it
 * reads no design token.
 */
package com.mireto.realtimekit.ui.designtokens

class LineHeightRepo : LineHeightRepoType {
    private val lineHeightTokenToLineHeight: HashMap<String, Float> =
        hashMapOf(
            "line-height-150" to 1.5f,
            "line-height-125" to 1.25f,
            "line-height-100" to 1.0f,
        )

    /**
     * Tokens outside the table give 1.0, the same as line-height-100.
     */
    override fun getLineHeight(token: String): Float = lineHeightTokenToLineHeight[token] ?: 1.0f
}
