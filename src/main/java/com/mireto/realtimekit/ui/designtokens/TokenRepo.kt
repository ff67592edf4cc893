/*
 * Holds one process-wide design token and hands out repositories for each token category, each
 * built from that token on its first read and then reused. Because the caches are never cleared,
 * the token must be assigned before any repository is read; later assignments reach only
 * repositories not yet created.
 */
package com.mireto.realtimekit.ui.designtokens

internal object TokenRepo : TokenRepoType {

    /**
     * Starts as a default-constructed token, so repositories read before any assignment are built
     * from those defaults.
     */
    private var realtimeKitDesignToken = RealtimeKitDesignToken()

    /**
     * Each cache stays null until its getter first runs, then keeps that one instance for the life
     * of this object.
     */
    private var cachedColorRepo : ColorRepoType? = null
    private var cachedSpacingRepo : SpacingRepoType? = null
    private var cachedBorderWidthRepo : BorderWidthRepoType? = null
    private var cachedBorderRadiusRepo : BorderRadiusRepoType? = null
    private var cachedFontSizeRepo : FontSizeRepoType? = null
    private var cachedFontStyleRepo : FontStyleRepoType? = null

    override var designToken: RealtimeKitDesignToken
        get() = realtimeKitDesignToken
        set(value) {
            // Only swaps the stored token; repositories already cached keep the token they were
            // constructed with.
            realtimeKitDesignToken = value
        }

    override val colorRepo: ColorRepoType
        get() {
            if(cachedColorRepo == null) {
                // Reads designToken at the moment of first access, which fixes the colors this
                // instance reports from then on.
                cachedColorRepo = ColorRepo(designToken)
            }
            return cachedColorRepo!!
        }
    override val spacingRepo: SpacingRepoType
        get() {
            if (cachedSpacingRepo == null) {
                cachedSpacingRepo = SpacingRepo(designToken)
            }
            return cachedSpacingRepo!!
        }

    override val borderWidthRepo: BorderWidthRepoType
        get() {
            if (cachedBorderWidthRepo == null) {
                cachedBorderWidthRepo = BorderWidthRepo(designToken)
            }
            return cachedBorderWidthRepo!!
        }

    override val borderRadiusRepo: BorderRadiusRepoType
        get() {
            if (cachedBorderRadiusRepo == null) {
                cachedBorderRadiusRepo = BorderRadiusRepo(designToken)
            }
            return cachedBorderRadiusRepo!!
        }

    override val fontSizeRepo: FontSizeRepoType
        get() {
            if (cachedFontSizeRepo == null) {
                cachedFontSizeRepo = FontSizeRepo(designToken)
            }
            return cachedFontSizeRepo!!
        }

    override val fontStyleRepo: FontStyleRepoType
        get() {
            if (cachedFontStyleRepo == null) {
                cachedFontStyleRepo = FontStyleRepo(designToken)
            }
            return cachedFontStyleRepo!!
        }
}
