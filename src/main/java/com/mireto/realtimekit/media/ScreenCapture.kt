/*
 * Starts screen capture by storing the caller's callback on ScreenCaptureActivity and
 * ScreenCaptureService and then launching that activity from the application context. Stopping
 * stops the service and calls back right away.
 */
package com.mireto.realtimekit.media

import android.content.Intent
import realtimekit.org.webrtc.ApplicationContextProvider

class ScreenCapture  {
    fun start(onResult: (Any?) -> Unit) {
        val context = ApplicationContextProvider.getApplicationContext()

        val intent = Intent(context, ScreenCaptureActivity::class.java).apply {
            // Needed because the activity is started from the application context, not from an
            // activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        ScreenCaptureActivity.screenShareCallback = onResult
        ScreenCaptureService.screenShareCallback = onResult
        context.startActivity(intent)
    }

    fun stop(callback: () -> Unit) {
        val context = ApplicationContextProvider.getApplicationContext()
        val intent = Intent(context, ScreenCaptureService::class.java)
        context.stopService(intent)
        callback.invoke()
    }

    fun markScreenShareToStopAutomatically() {
        stop {
            // Callback after stopping automatically
        }
    }

}
