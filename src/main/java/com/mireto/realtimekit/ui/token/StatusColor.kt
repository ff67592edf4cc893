package com.mireto.realtimekit.ui.token

import android.graphics.Color

/**
 * Represents status colors used to indicate different states like success, warning, or danger.
 *
 * @property success Color used for success states (default: #83D017)
 * @property warning Color used for warning states (default: #FFCD07)
 * @property danger Color used for danger/error states (default: #FF2D2D)
 */
class StatusColor(
    val success: Int = Color.parseColor("#83D017"),
    val warning: Int = Color.parseColor("#FFCD07"),
    val danger: Int = Color.parseColor("#FF2D2D")
)
