/*
 * Inflates a meeting control bar with mic, camera, more and leave buttons plus their spacers.
 * `activate` sets each control's visibility once from the local user's permissions and stage
 * status. No listener is registered here, so the bar reflects state only as of the last `activate`
 * call and must be activated again to follow later changes.
 */
package com.mireto.realtimekit.ui.view.controlbars

import android.content.Context
import android.util.AttributeSet
import android.widget.Space
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkCameraToggleButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkLeaveButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkMicToggleButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkMoreToggleButton

/**
 * Use this class inside the layout for meeting's control bar.
 *
 * To make sure that you are adding meeting related control, use
 * `RtkMeetingControlBarView` instead of `RtkControlBarView`. This screen
 * has things like [RtkMoreToggleButton], [RtkCameraToggleButton] and
 * [RtkMicToggleButton].
 *
 * During activation, this class will set [RtkMicToggleButton] and [RtkCameraToggleButton]
 * views to visible or gone based on the local user's permissions and stage status.
 */
class RtkMeetingControlBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): RtkControlBarView(context, attrs, defStyleAttr) {
    /**
     * `micSpacer` is shown and hidden together with the mic button.
     */
    private lateinit var micToggleButton: RtkMicToggleButton
    private lateinit var micSpacer: Space

    private lateinit var cameraToggleButton: RtkCameraToggleButton
    private lateinit var cameraSpace: Space

    private var _moreToggleButton: RtkMoreToggleButton? = null
    private lateinit var moreSpace: Space

    private lateinit var leaveButton: RtkLeaveButton

    init {
        inflate(context, R.layout.view_rtk_meeting_controlbar, this)

        micToggleButton = findViewById(R.id.rtkmictoggle_rtk_meeting_controlbar)
        micSpacer = findViewById(R.id.micSpacer)

        cameraToggleButton = findViewById(R.id.rtkcameratoggle_rtk_meeting_controlbar)
        cameraSpace = findViewById(R.id.cameraSpacer)

        _moreToggleButton = findViewById(R.id.rtkmoretoggle_rtk_meeting_controlbar)
        moreSpace = findViewById(R.id.moreSpacer)

        leaveButton = findViewById(R.id.rtkleavebutton_rtk_meeting_controlbar)
    }

    /**
     * Either condition is enough here. At `ON_STAGE` without `canPublishAudio` the mic is still
     * shown and activated, and with the permission it shows at any stage status.
     */
    fun activate(meeting: RealtimeKitClient) {
        if (meeting.localUser.permissions.media.canPublishAudio ||
            meeting.stage.stageStatus == StageStatus.ON_STAGE) {
            micSpacer.visible()
            micToggleButton.visible()
            micToggleButton.activate(meeting)
        } else {
            micSpacer.gone()
            micToggleButton.gone()
        }

        // The camera follows the same either-or rule using `canPublishVideo`, and `cameraSpace`
        // follows the camera button.
        if (meeting.localUser.permissions.media.canPublishVideo ||
            meeting.stage.stageStatus == StageStatus.ON_STAGE) {
            cameraSpace.visible()
            cameraToggleButton.visible()
            cameraToggleButton.activate(meeting)
        } else {
            cameraSpace.gone()
            cameraToggleButton.gone()
        }

        // `moreSpace` is not changed here. If the more button is `null`, its activation is
        // skipped.
        _moreToggleButton?.activate(meeting)

        // The leave button is always activated, whatever the permissions or stage.
        leaveButton.activate(meeting)
    }

    /**
     * Read-only access to the optional more button.
     */
    val moreToggleButton: RtkMoreToggleButton?
        get() = _moreToggleButton
}
