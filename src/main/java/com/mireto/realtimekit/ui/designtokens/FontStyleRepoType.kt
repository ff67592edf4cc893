/*
 * Contract for the Typeface style Int chosen from the design token.
 */
package com.mireto.realtimekit.ui.designtokens

interface FontStyleRepoType {
    fun getFontStyle(): Int
}
