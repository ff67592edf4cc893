/*
 * Foreground service that carries the screen-capture result. getIntent packs the result code and
 * data intent as extras. onStartCommand first enters the foreground with the NotificationUtils
 * notification, then passes the DATA extra to screenShareCallback, a shared field cleared on
 * destroy.
 */
package com.mireto.realtimekit.media

import android.app.Service
import android.content.Context
import android.content.Intent
import com.mireto.realtimekit.notification.NotificationUtils

class ScreenCaptureService : Service() {
    companion object {
        var screenShareCallback: ((intent: Intent) -> Unit)? = null
        fun getIntent(context: Context, resultCode: Int, data: Intent) =
            Intent(context, ScreenCaptureService::class.java).apply {
                putExtra("ACTION", "START")
                putExtra("RESULT_CODE", resultCode)
                putExtra("DATA", data)
            }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationUtils.getNotification(this)
        // The service is already in the foreground when the callback receives the data.
        startForeground(notification.first, notification.second)
        intent?.getParcelableExtra<Intent>("DATA")?.let {
            screenShareCallback?.invoke(it)
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        screenShareCallback = null
    }

    override fun onBind(intent: Intent?) = null
}
