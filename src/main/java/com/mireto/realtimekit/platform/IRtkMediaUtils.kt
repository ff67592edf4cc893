package com.mireto.realtimekit.platform

import com.mireto.realtimekit.media.AudioDevice
import com.mireto.realtimekit.media.IRtkCommonMediaUtils
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.self.SelfController

/**
 * Platform-specific device listing and selection. init receives the SelfController that processes
 * device events. The selected device getters may return null, so callers must handle having no
 * selection.
 */
internal interface IRtkMediaUtils : IRtkCommonMediaUtils {

    /**
     * Initializes the media utilities
     * @param selfController [SelfController] instance to process events
     */
    fun init(selfController: SelfController)

    /**
     * Returns a list of available audio devices
     *
     * @return the list of audio devices
     */
    fun getAudioDevices(): List<AudioDevice>

    /**
     * Returns a list of available video devices
     *
     * @return the list of video devices
     */
    fun getVideoDevices(): List<VideoDevice>

    /**
     * Returns the selected audio device
     *
     * @return the selected audio device
     */
    fun getSelectedAudioDevice(): AudioDevice?

    /**
     * Returns the selected video device
     *
     * @return the selected video device
     */
    fun getSelectedVideoDevice(): VideoDevice?

    /**
     * Switches the selected audio device
     *
     * @param device audio device
     */
    fun setAudioDevice(device: AudioDevice)

    /**
     * Switches the selected video device
     *
     * @param device video device
     */
    fun setVideoDevice(device: VideoDevice)

    /**
     * Releases the media resources
     */
    fun release()

}
