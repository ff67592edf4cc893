/*
 * Shows the local user's audio devices in the spinner inherited from RtkDeviceSelector and
 * switches the local user to whichever entry is chosen. activate builds an adapter of device
 * display names, preselects the current device and registers a self-event listener; when the
 * device list changes, the listener rebuilds the adapter contents. Spinner positions are mapped
 * back to devices by indexing a fresh getAudioDevices list, so the adapter and that list must stay
 * in the same order. Detaching from the window unregisters the listener and drops the meeting
 * reference.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.media.AudioDevice
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.network.info.SelfPermissions
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.waitingroom.WaitListStatus

/**
 * An RealtimeKit-enabled audio device select drop down.
 *
 * This view is similar to the XML way to declare android's built-in [androidx.appcompat.widget.AppCompatSpinner]. When activated with a [RealtimeKitClient] object,
 * it lists the local user's audio devices and switches to the one selected.
 *
 * To use this in XML
 * ```xml
 * <com.mireto.realtimekit.ui.view.RtkAudioDeviceSelector />
 * ```
 */
class RtkAudioDeviceSelector : RtkDeviceSelector {
    private var meeting: RealtimeKitClient? = null
    /**
     * Holds display names only, in the same order as getAudioDevices, since a selection maps its
     * position back to a device by index.
     */
    private var audioAdapter: ArrayAdapter<String>? = null

    private val selfUpdateListener = object : RtkSelfEventListener {
        override fun onAudioDeviceChanged(device: AudioDevice) {
            super.onAudioDeviceChanged(device)
        }

        // The only override with its own effect: it replaces every entry in place, so the spinner
        // keeps the same adapter object.
        override fun onAudioDevicesUpdated(devices: List<AudioDevice>) {
            audioAdapter?.let {
                it.clear()
                it.addAll(devices.map { device -> device.type.displayName })
            }
        }

        override fun onAudioUpdate(isEnabled: Boolean) {
            super.onAudioUpdate(isEnabled)
        }

        override fun onMeetingRoomJoinedWithoutCameraPermission() {
            super.onMeetingRoomJoinedWithoutCameraPermission()
        }

        override fun onMeetingRoomJoinedWithoutMicPermission() {
            super.onMeetingRoomJoinedWithoutMicPermission()
        }

        override fun onPermissionsUpdated(permissions: SelfPermissions) {
            super.onPermissionsUpdated(permissions)
        }

        override fun onPinned() {
            super.onPinned()
        }

        override fun onRemovedFromMeeting() {
            super.onRemovedFromMeeting()
        }

        override fun onScreenShareStartFailed(error: String) {
            super.onScreenShareStartFailed(error)
        }

        override fun onScreenShareUpdate(isScreenShare: Boolean) {
            super.onScreenShareUpdate(isScreenShare)
        }

        override fun onUnpinned() {
            super.onUnpinned()
        }

        override fun onUpdate(participant: RtkSelfParticipant) {
            super.onUpdate(participant)
        }

        override fun onVideoDeviceChanged(device: VideoDevice) {
            super.onVideoDeviceChanged(device)
        }

        override fun onVideoUpdate(isEnabled: Boolean) {
            super.onVideoUpdate(isEnabled)
        }

        override fun onWaitListStatusUpdate(status: WaitListStatus) {
            super.onWaitListStatusUpdate(status)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // A label already supplied by XML attributes or style is kept; only an empty one gets the
        // default string.
        if (labelTv.text.isNullOrEmpty()) {
            labelTv.text = context.getString(R.string.rtk_audio_device_selector_label)
        }
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        if (labelTv.text.isNullOrEmpty()) {
            labelTv.text = context.getString(R.string.rtk_audio_device_selector_label)
        }
    }

    /**
     * Activates the view to be handled by the SDK. This should only be done once and should be
     * triggered after the [RealtimeKitClient] instance is fully initialised.
     */
    override fun activate(meeting: RealtimeKitClient) {
        this.meeting = meeting
        val localUser = this.meeting!!.localUser

        audioAdapter = ArrayAdapter(
            context,
            R.layout.rtk_spinner_item,
            localUser.getAudioDevices().map { it.type.displayName }
        ).apply {
            this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        val selectedAudioDevice: AudioDevice? = localUser.getSelectedAudioDevice()
        // Matches by device type, not identity; when nothing is selected or no listed device has
        // that type, indexOfFirst yields -1.
        val selectedAudioDeviceIndex = localUser.getAudioDevices().indexOfFirst {
            it.type == selectedAudioDevice?.type
        }
        spinner.adapter = audioAdapter
        // Passing false skips the selection animation.
        spinner.setSelection(selectedAudioDeviceIndex, false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                // Re-reads the device list on each selection and indexes it by the spinner
                // position.
                localUser.setAudioDevice(localUser.getAudioDevices()[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Registered last, after the adapter exists, so device-list updates always have an adapter
        // to fill; removed again in onDetachedFromWindow.
        this.meeting?.addSelfEventListener(selfUpdateListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the listener and meeting are dropped; the adapter and spinner listener stay, so
        // receiving device updates again takes another activate call.
        meeting?.removeSelfEventListener(selfUpdateListener)
        meeting = null
    }
}
