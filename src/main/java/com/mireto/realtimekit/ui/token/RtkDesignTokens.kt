/*
 * Bundles the colours with border tokens, defaulting to no border (None) and Rounded corners; the
 * class and its properties are open.
 */
package com.mireto.realtimekit.ui.token

open class RtkDesignTokens(
    open var colors: RtkColorTokens,
    open var borderWidth: RtkBorderWidthToken = RtkBorderWidthToken.None,
    open var borderRadius: RtkBorderRadiusToken = RtkBorderRadiusToken.Rounded,
)
