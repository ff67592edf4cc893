package com.mireto.realtimekit.ui

import android.content.Intent
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.RealtimeKitMeetingBuilder
import com.mireto.realtimekit.ui.screens.RtkMeetingActivity

/**
 * The start of the UI kit: build() makes the meeting for a RealtimeKitUIInfo, keeps it as
 * realtimeKitUI for the screens to read, and opens RtkMeetingActivity.
 */
object RealtimeKitUIBuilder {
    lateinit var realtimeKitUI: RealtimeKitUI
        private set

    val meeting: RealtimeKitClient
        get() = realtimeKitUI.meeting

    @JvmName("realtimeKitUI")
    fun getRealtimeKitUI(): RealtimeKitUI = realtimeKitUI

    @JvmName("meeting")
    fun getMeeting(): RealtimeKitClient = meeting

    fun build(uiKitInfo: RealtimeKitUIInfo): RealtimeKitUI {
        tokens = uiKitInfo.designTokens
        realtimeKitUI = RealtimeKitUI(
            meeting = RealtimeKitMeetingBuilder.build(uiKitInfo.activity),
            meetingInfo = uiKitInfo.rtkMeetingInfo,
            config = uiKitInfo.uiKitConfig,
            designTokens = uiKitInfo.designTokens,
        )
        uiKitInfo.activity.startActivity(Intent(uiKitInfo.activity, RtkMeetingActivity::class.java))
        return realtimeKitUI
    }
}
