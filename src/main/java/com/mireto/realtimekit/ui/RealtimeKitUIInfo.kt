/*
 * Bundles the Activity, meeting info, design tokens and UI config for the UI layer; the last two
 * have defaults, and @JvmOverloads gives Java callers the shorter constructors.
 */
package com.mireto.realtimekit.ui

import android.app.Activity
import com.mireto.realtimekit.models.RtkMeetingInfo
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.token.RtkGlobalDesignTokensFactory

class RealtimeKitUIInfo @JvmOverloads constructor(
    val activity: Activity,
    val rtkMeetingInfo: RtkMeetingInfo,
    val designTokens: RtkDesignTokens = RtkGlobalDesignTokensFactory.create(),
    val uiKitConfig: RealtimeKitUIConfig = RealtimeKitUIConfig(),
)
