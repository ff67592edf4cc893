/*
 * Holds the group call's meeting client, fetched once from the UI builder on first read.
 */
package com.mireto.realtimekit.ui.screens.groupcall

import androidx.lifecycle.ViewModel
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder

class RtkGroupCallViewModel : ViewModel() {

    val meeting: RealtimeKitClient by lazy { RealtimeKitUIBuilder.getMeeting() }
}
