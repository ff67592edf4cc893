/*
 * Contract for the spacing value derived from the design token.
 */
package com.mireto.realtimekit.ui.designtokens

interface SpacingRepoType {
    fun getSpacing(): Int
}
