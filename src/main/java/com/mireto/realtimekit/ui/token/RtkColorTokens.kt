/*
 * Groups the colour palettes; status falls back to a default StatusColor and the video background
 * to #333333. Every property is a var, so it can be replaced after construction.
 */
package com.mireto.realtimekit.ui.token

import android.graphics.Color
import androidx.annotation.ColorInt

class RtkColorTokens(
    var brand: BrandColor,
    var background: BackgroundColor,
    var text: TextColor,
    var status: StatusColor = StatusColor(),
    @ColorInt var videoBackground: Int = Color.parseColor("#333333"),
)
