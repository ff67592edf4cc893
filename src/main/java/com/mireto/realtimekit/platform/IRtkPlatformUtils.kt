package com.mireto.realtimekit.platform

import com.mireto.realtimekit.media.sfu.audio.activity.AudioSamplesProvider
import com.mireto.realtimekit.media.sfu.audio.activity.VoiceActivityDetector
import com.shepeliev.webrtckmp.MediaStreamTrack
import java.io.UnsupportedEncodingException

/**
 * Platform hooks used by shared code. The application context and activity are typed Any, so
 * callers must cast them to the platform type. The audio samples provider and voice activity
 * detector are nullable, so a platform may return null for either.
 */
internal interface IRtkPlatformUtils {

    /**
     * Returns the Android application context
     */
    fun getAndroidApplicationContext(): Any

    /**
     * Returns the activity
     */
    fun getActivity(): Any

    /**
     * Returns the OS name
     *
     * @return OS name
     */
    fun getOsName(): String

    /**
     * Returns the OS version
     *
     * @return OS version
     */
    fun getOsVersion(): String

    /**
     * Returns the device type
     *
     * @return device type
     */
    fun getDeviceType(): String

    /**
     * Returns the name of the device
     *
     * @return device model name
     */
    fun getDeviceModel(): String

    /**
     * Returns the SDK type
     * @return SDK type
     */
    fun getSdkType(): String

    /**
     * Returns the device info
     *
     * @return device info
     */
    fun getDeviceInfo(): String

    /**
     * Returns the device's battery level
     *
     * @return battery level
     */
    fun getBatteryLevel(): String

    /**
     * Listens for crashes
     *
     */
    fun listenForCrashes()

    /**
     * Run the given function in the main thread of the device
     *
     * @param runnable function to run
     */
    fun runOnMainThread(runnable: () -> Unit)

    /**
     * Returns [PlatformFile] from [RtkUri]
     *
     * @param uri [RtkUri]
     * @return [PlatformFile]
     */
    fun getPlatformFile(uri: RtkUri): PlatformFile

    /**
     * Returns the log printer to log app logger output.
     */
    fun getLogPrinter(): ((String) -> Unit)

    /**
     * Returns audio data provider for the given [MediaStreamTrack]
     * @param track [MediaStreamTrack]
     * @return [AudioSamplesProvider] instance for the track
     */
    fun getAudioSamplesProvider(track: MediaStreamTrack): AudioSamplesProvider?

    /**
     * Returns voice activity detector instance
     */
    fun getVoiceActivityDetector(): VoiceActivityDetector?

    @Throws(UnsupportedEncodingException::class)
    fun getUrlEncodedString(stringToEncode: String): String

    /**
     * Formats a time value for display. The result is nullable, so callers must handle a missing
     * display string.
     */
    fun getUserDisplayableTime(time: Long): String?
}
