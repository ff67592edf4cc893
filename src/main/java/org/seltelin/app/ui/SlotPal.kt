/*
 * Groups six Compose colours as one read-only palette, visible only within this module.
 */
package org.seltelin.app.ui

import androidx.compose.ui.graphics.Color

internal class SlotPal(
    val top: Color,
    val bottom: Color,
    val sun: Color,
    val text: Color,
    val cloud: Color,
    val edge: Color,
)
