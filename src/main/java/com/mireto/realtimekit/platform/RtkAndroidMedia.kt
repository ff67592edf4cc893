/*
 * Wraps Android audio routing and camera selection for the shared media layer. init() first
 * releases any earlier session, then builds an AudioSwitch that prefers Bluetooth, then wired,
 * speaker and earpiece. It also loads the camera list, picks the front camera, and copies video
 * quality and frame rate from the self permissions. Audio list changes reach listeners as
 * selfController events in the SDK's own device type, while camera changes go through the injected
 * switchCamera callback. The audio accessors and the width lookup read lateinit fields set only in
 * init(), so they need it to have run.
 */
package com.mireto.realtimekit.platform

import android.app.Application
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import com.mireto.realtimekit.cameramanager.RtkCameraManager
import com.mireto.realtimekit.internal.BuildKonfig
import com.mireto.realtimekit.media.AudioDeviceType
import com.mireto.realtimekit.media.RtkCommonMediaUtils
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.media.VideoDeviceType
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.self.SelfController
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioSwitch

/**
 * switchCamera receives the camera id to capture from, and setVideoDevice calls it only when the
 * requested device differs from the one stored.
 */
internal class RtkAndroidMedia(
    private val utilsProvider: IRtkPlatformUtilsProvider,
    private val switchCamera: (String) -> Unit
) : RtkCommonMediaUtils(
    utilsProvider.eglBase,
    utilsProvider.videoProcessor
), IRtkMediaUtils {
    /**
     * Set only in init(); reading it earlier throws UninitializedPropertyAccessException, which
     * release() avoids with its isInitialized check.
     */
    private lateinit var audioSwitch: AudioSwitch
    private lateinit var cameraManager: RtkCameraManager
    private var selectedVideoDevice: VideoDevice? = null
    /**
     * Refilled on each init(); getVideoDevices returns this same list object, so callers see later
     * refills.
     */
    private val videoDevices = mutableListOf<VideoDevice>()

    // Widest supported output width per camera id
    private val maxSupportedWidthCache = mutableMapOf<String, Int>()

    override fun init(selfController: SelfController) {
        // Stops a previous AudioSwitch before a new one replaces it, so repeated init() calls do
        // not leave the old one running.
        release()
        audioSwitch = AudioSwitch(
            context = utilsProvider.platformUtils.androidApplicationContext as Application,
            loggingEnabled = BuildKonfig.debuggable,
            preferredDeviceList = listOf(
                AudioDevice.BluetoothHeadset::class.java,
                AudioDevice.WiredHeadset::class.java,
                AudioDevice.Speakerphone::class.java,
                AudioDevice.Earpiece::class.java
            ),
        )

        cameraManager = RtkCameraManager(utilsProvider.platformUtils.androidApplicationContext as Application)
        videoDevices.clear()
        videoDevices.addAll(cameraManager.getCameraDevices())

        RtkLogger.info("LocalMediaHandler::video_devices::${videoDevices.map { it.type }}")

        // Stays null when no front camera exists, and getSelectedVideoDevice then falls back to
        // the first camera.
        selectedVideoDevice = videoDevices.firstOrNull { it.type == VideoDeviceType.FRONT }

        val videoConstraints = selfController.self.permissions.media.video
        videoQuality = videoConstraints.quality
        videoFrameRate = videoConstraints.frameRate
        RtkLogger.debug("LocalMediaHandler::video_constraints::quality=$videoQuality frameRate=$videoFrameRate")

        // The callback receives the full device list on every change and ignores the
        // selected-device argument.
        audioSwitch.start { devices, _ ->
            selfController.emitEvent {
                it.onAudioDevicesUpdated(
                    devices.map { device -> device.toRtk() }
                )
            }
        }
        audioSwitch.activate()
    }

    override fun release() {
        // Nothing to tear down if init() never ran
        if (!::audioSwitch.isInitialized) return
        // Deactivates before stopping, which reverses the start-then-activate order used in
        // init().
        audioSwitch.deactivate()
        audioSwitch.stop()
    }

    override fun getAudioDevices(): List<com.mireto.realtimekit.media.AudioDevice> {
        return audioSwitch.availableAudioDevices.map { it.toRtk() }
    }

    override fun setAudioDevice(device: com.mireto.realtimekit.media.AudioDevice) {
        RtkLogger.debug("LocalMediaHandler::setAudioDevice::${device.type}")

        // Matches on mapped type only, so with two devices of one type the first listed wins; an
        // unmatched type is silently ignored.
        val targetDevice = audioSwitch.availableAudioDevices.firstOrNull {
            it.toRtk().type == device.type
        }

        if (targetDevice != null) {
            audioSwitch.selectDevice(targetDevice)
        }
    }

    override fun getSelectedAudioDevice(): com.mireto.realtimekit.media.AudioDevice? {
        return audioSwitch.selectedAudioDevice?.toRtk()
    }

    override fun getVideoDevices(): List<VideoDevice> {
        return videoDevices
    }

    override fun setVideoDevice(device: VideoDevice) {
        RtkLogger.debug("LocalMediaHandler::setVideoDevice::${device.type}")

        // Selection starts out null even while the first camera is reported as selected, so
        // choosing that camera still triggers one switchCamera call.
        if (selectedVideoDevice != device) {
            switchCamera(device.id)
            selectedVideoDevice = device
        }
    }

    override fun getSelectedVideoDevice(): VideoDevice? {
        return selectedVideoDevice ?: videoDevices.firstOrNull()
    }

    /**
     * Int.MAX_VALUE stands for no known limit and is also cached after a query failure. For
     * example, output sizes 640x480, 1920x1080 and 1280x720 give 1920 for that camera id.
     */
    override val maxSupportedVideoWidth: Int get() {
        val device = getSelectedVideoDevice() ?: return Int.MAX_VALUE
        val cameraId = device.id ?: return Int.MAX_VALUE
        return maxSupportedWidthCache.getOrPut(cameraId) {
            try {
                val cm = cameraManager.cameraManager
                val characteristics = cm.getCameraCharacteristics(cameraId)
                val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                map?.getOutputSizes(SurfaceTexture::class.java)
                    ?.maxOfOrNull { it.width }
                    ?: Int.MAX_VALUE
            } catch (e: Exception) {
                RtkLogger.warn("getMaxSupportedVideoWidth: failed to query camera capabilities", e)
                Int.MAX_VALUE
            }
        }
    }

    /**
     * The when covers the four AudioSwitch device kinds, keeping the device name and mapping only
     * the kind.
     */
    private fun AudioDevice.toRtk(): com.mireto.realtimekit.media.AudioDevice {
        return when (this) {
            is AudioDevice.BluetoothHeadset -> com.mireto.realtimekit.media.AudioDevice(
                name,
                AudioDeviceType.BLUETOOTH
            )

            is AudioDevice.Earpiece -> com.mireto.realtimekit.media.AudioDevice(
                name,
                AudioDeviceType.EAR_PIECE
            )

            is AudioDevice.Speakerphone -> com.mireto.realtimekit.media.AudioDevice(
                name,
                AudioDeviceType.SPEAKER
            )

            is AudioDevice.WiredHeadset -> com.mireto.realtimekit.media.AudioDevice(
                name,
                AudioDeviceType.WIRED
            )
        }
    }
}
