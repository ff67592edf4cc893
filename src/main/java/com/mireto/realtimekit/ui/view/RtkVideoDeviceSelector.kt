/*
 * Fills a spinner with the local user's video devices and passes the user's pick back to that user
 * through setVideoDevice. activate must run first: it reads the device list and the current
 * selection from meeting.localUser, builds the adapter and preselects the matching entry. It also
 * registers a participant listener that enables or disables the whole selector, its label and its
 * spinner whenever video is turned on or off. onDetachedFromWindow unregisters that listener and
 * drops the stored user, so a detached selector stops following video state.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.participants.RtkParticipantUpdateListener
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.ui.R

class RtkVideoDeviceSelector : RtkDeviceSelector {

    /**
     * Kept only so onDetachedFromWindow can remove the listener; it is null before activate and
     * after detach.
     */
    private var localUser: RtkSelfParticipant? = null

    /**
     * Mirrors the local user's video on/off state onto the view, label and spinner, so the device
     * list greys out and stops taking input while video is off.
     */
    private val listener = object : RtkParticipantUpdateListener {
        override fun onVideoUpdate(participant: RtkMeetingParticipant, isEnabled: Boolean) {
            super.onVideoUpdate(participant, isEnabled)
            this@RtkVideoDeviceSelector.isEnabled = isEnabled
            labelTv.isEnabled = isEnabled
            spinner.isEnabled = isEnabled
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // A label already set by the base constructor is kept; the default string is used only
        // when that text is null or empty.
        if (labelTv.text.isNullOrEmpty()) {
            labelTv.text = context.getString(R.string.rtk_video_device_selector_label)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (labelTv.text.isNullOrEmpty()) {
            labelTv.text = context.getString(R.string.rtk_video_device_selector_label)
        }
    }

    override fun activate(meeting: RealtimeKitClient) {
        val localUser = meeting.localUser
        this.localUser = meeting.localUser
        localUser.addParticipantUpdateListener(listener)
        // This one list feeds the adapter's strings, the preselect lookup and onItemSelected, so
        // spinner positions map straight onto it.
        val videoDevices: List<VideoDevice> = localUser.getVideoDevices()
        val adapter = ArrayAdapter<String>(
            context,
            R.layout.rtk_spinner_item,
            videoDevices.map { it.toString() })
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Devices are matched by type, not identity: the first device whose type equals the
        // selected device's type wins, and the index stays -1 when none matches.
        val selectedVideoDeviceIndex = run {
            val selectedVideoDevice = localUser.getSelectedVideoDevice()
            var index = -1
            for (videoDeviceIndex in videoDevices.indices) {
                val videoDevice = videoDevices[videoDeviceIndex]
                if (videoDevice.type == selectedVideoDevice?.type) {
                    index = videoDeviceIndex
                    break
                }
            }
            index
        }
        spinner.apply {
            this.adapter = adapter
            // Passing false sets the initial position without the selection animation.
            setSelection(selectedVideoDeviceIndex, false)
            // The selection listener is installed only after the initial position is set.
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position indexes the captured list directly, because the adapter was built
                    // from it in the same order.
                    val videoDevice = videoDevices[position]
                    localUser.setVideoDevice(videoDevice)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // nothing to act upon
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters from the same user object that activate registered on, then clears the
        // reference.
        localUser?.removeParticipantUpdateListener(listener)
        localUser = null
    }
}
