/*
 * Supplies Android implementations of IRtkPlatformUtils for one Activity: OS and device
 * descriptors, time formatting, URL encoding, battery level, main-thread dispatch, a crash hook,
 * and a reader that turns a content Uri into a PlatformFile. Most members are getters, so their
 * values are recomputed, or their objects rebuilt, on each read. getPlatformFile reads the
 * metadata row first and only then calls readFileContent for the bytes, and it logs any exception
 * and returns null.
 */
package com.mireto.realtimekit.platform

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.provider.OpenableColumns

import androidx.core.content.ContextCompat

import com.mireto.realtimekit.internal.BuildKonfig
import com.mireto.realtimekit.media.sfu.audio.activity.AndroidAudioSamplesProvider
import com.mireto.realtimekit.media.sfu.audio.activity.AndroidVoiceActivityDetector
import com.mireto.realtimekit.media.sfu.audio.activity.AudioSamplesProvider
import com.mireto.realtimekit.media.sfu.audio.activity.VoiceActivityDetector
import com.mireto.realtimekit.observability.RtkLogger
import com.shepeliev.webrtckmp.MediaStreamTrack

import java.io.FileNotFoundException
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class RtkAndroidPlatform(override val activity: Activity) : IRtkPlatformUtils {
    override val androidApplicationContext: Any get() = activity.application

    /**
     * Being a getter, each read returns a new detector, so no state carries over between reads.
     */
    override val voiceActivityDetector: VoiceActivityDetector get() = AndroidVoiceActivityDetector()

    /**
     * The track argument is ignored and each call returns a new provider.
     */
    override fun getAudioSamplesProvider(track: MediaStreamTrack): AudioSamplesProvider = AndroidAudioSamplesProvider()

    override fun getUserDisplayableTime(milliseconds: Long): String {
        // Formats 24-hour hours and minutes in the default time zone, e.g. 3_600_000 ms gives
        // "01:00" when that zone is UTC.
        val formatter = SimpleDateFormat("HH:mm", Locale.US)
        return formatter.format(Date(milliseconds))
    }

    override fun listenForCrashes() {
        // The previous handler is captured before replacing it so it still runs after logging;
        // calling this method twice chains the logger twice.
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            RtkLogger.error("unhandled_exception", throwable)
            if (BuildKonfig.debuggable) {
                throwable.printStackTrace()
            }
            // If no default handler was set, the exception is only logged.
            defaultExceptionHandler?.uncaughtException(thread, throwable)
        }
    }

    override val osName: String get() = "android"

    /**
     * This is the API level as digits, e.g. "33", not the release name.
     */
    override val osVersion: String get() = Build.VERSION.SDK_INT.toString()

    override val deviceInfo: String get() =
        "${Build.MODEL} | ${Build.MANUFACTURER} | ${Build.VERSION.SDK_INT}"

    /**
     * This is form encoding in UTF-8, so spaces become '+': "a b&c" becomes "a+b%26c".
     */
    @Throws(UnsupportedEncodingException::class)
    override fun getUrlEncodedString(stringToEncode: String): String =
        URLEncoder.encode(stringToEncode, "UTF-8")

    /**
     * getColumnIndex returns -1 when the provider lacks a column, and lint's Range check on
     * passing that index is suppressed here.
     */
    @SuppressLint("Range")
    override fun getPlatformFile(uri: RtkUri): PlatformFile? {
        // The context is read back through the Any-typed property, so a failed cast yields null
        // instead of throwing.
        val applicationContext = (androidApplicationContext as? Application)?.applicationContext ?: return null

        val platformUri = uri.inner
        val contentResolver = applicationContext.contentResolver

        return try {
            // Only the first row is used, and returning from inside use still closes the cursor; a
            // null cursor makes the whole result null.
            contentResolver
                .query(platformUri, null, null, null, null)
                ?.use { cursor ->
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (cursor.moveToFirst()) {
                        val name = cursor.getString(nameIndex)
                        val size = cursor.getLong(sizeIndex)
                        // This is null when the provider reports no MIME type.
                        val mimeType = contentResolver.getType(platformUri)
                        return PlatformFile(
                            name = name,
                            content = readFileContent(contentResolver, platformUri),
                            size = size,
                            mimeType = mimeType
                        )
                    } else {
                        return null
                    }
                }
        } catch (e: FileNotFoundException) {
            RtkLogger.error("RealtimeKitAndroidPlatform | getPlatformFile | uri=$uri", e)
            null
        } catch (e: IOException) {
            RtkLogger.error("RealtimeKitAndroidPlatform | getPlatformFile | uri=$uri", e)
            null
        } catch (e: Exception) {
            RtkLogger.error("RealtimeKitAndroidPlatform | getPlatformFile | uri=$uri", e)
            null
        }
    }

    /**
     * A null stream becomes an IOException so the caller's catch handles it, and use closes the
     * stream even if reading fails.
     */
    private fun readFileContent(contentResolver: ContentResolver, uri: Uri): ByteArray {
        val inputStream =
            contentResolver.openInputStream(uri) ?: throw IOException("Could not open input stream to read file")
        return inputStream.use { it.readBytes() }
    }

    /**
     * Manufacturer comes first here, while deviceInfo puts the model first and adds the API level.
     */
    override val deviceModel: String get() = Build.MANUFACTURER + " | " + Build.MODEL

    override val deviceType: String get() = "android"

    override val sdkType: String get() = "android-core"

    override val batteryLevel: String get() {
        // If the service is unavailable, requireNotNull throws; the capacity is returned as a
        // percentage, e.g. "85".
        val bm = requireNotNull(ContextCompat.getSystemService(activity, BatteryManager::class.java))
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).toString()
    }

    override fun runOnMainThread(runnable: () -> Unit) {
        // runOnUiThread runs the block at once when already on the UI thread, and otherwise posts
        // it.
        activity.runOnUiThread {
            runnable.invoke()
        }
    }

    /**
     * Each read returns a new lambda that writes to standard output.
     */
    override val logPrinter: (String) -> Unit get() = { message ->
        println(message)
    }
}
