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
    val androidApplicationContext: Any

    /**
     * Returns the activity
     */
    val activity: Any

    /**
     * Returns the OS name
     *
     * @return OS name
     */
    val osName: String

    /**
     * Returns the OS version
     *
     * @return OS version
     */
    val osVersion: String

    /**
     * Returns the device type
     *
     * @return device type
     */
    val deviceType: String

    /**
     * Returns the name of the device
     *
     * @return device model name
     */
    val deviceModel: String

    /**
     * Returns the SDK type
     * @return SDK type
     */
    val sdkType: String

    /**
     * Returns the device info
     *
     * @return device info
     */
    val deviceInfo: String

    /**
     * Returns the device's battery level
     *
     * @return battery level
     */
    val batteryLevel: String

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
    fun getPlatformFile(uri: RtkUri): PlatformFile?

    /**
     * Returns the log printer to log app logger output.
     */
    val logPrinter: ((String) -> Unit)

    /**
     * Returns audio data provider for the given [MediaStreamTrack]
     * @param track [MediaStreamTrack]
     * @return [AudioSamplesProvider] instance for the track
     */
    fun getAudioSamplesProvider(track: MediaStreamTrack): AudioSamplesProvider?

    /**
     * Returns voice activity detector instance
     */
    val voiceActivityDetector: VoiceActivityDetector?

    @Throws(UnsupportedEncodingException::class)
    fun getUrlEncodedString(stringToEncode: String): String

    /**
     * Formats a time value for display. The result is nullable, so callers must handle a missing
     * display string.
     */
    fun getUserDisplayableTime(time: Long): String?
}
