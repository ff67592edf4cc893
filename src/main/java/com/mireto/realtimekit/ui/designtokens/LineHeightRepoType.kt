/*
 * Contract for resolving a line-height token name to a multiplier.
 */
package com.mireto.realtimekit.ui.designtokens

interface LineHeightRepoType {
    fun getLineHeight(token: String): Float
}
