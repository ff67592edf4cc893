/*
 * Builds and posts a persistent, low-importance screen-share notification and returns it with its
 * id. getNotification registers the channel first, then builds the notification against that
 * channel id, posts it through NotificationManager, and returns the pair. Every call uses the same
 * fixed id, so repeated calls update the one posted notification rather than adding more.
 */
package com.mireto.realtimekit.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.mireto.realtimekit.R
import kotlin.Pair

internal object NotificationUtils {
    private const val NOTIFICATION_ID = 1337
    private const val NOTIFICATION_CHANNEL_ID = "screen_share"
    private const val NOTIFICATION_CHANNEL_NAME = "RealtimeKit"

    fun getNotification(context: Context): Pair<Int, Notification> {
        // Must run before posting, since the builder refers to this channel id; re-registering an
        // existing id does not duplicate the channel.
        createNotificationChannel(context)
        val newNotification = createNotification(context)
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.notify(NOTIFICATION_ID, newNotification)
        return Pair(NOTIFICATION_ID, newNotification)
    }

    private fun createNotificationChannel(context: Context) {
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_LOW
        )
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        // Register channel with system
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun createNotification(context: Context): Notification {
        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)

        // This priority only matters on devices without channels; otherwise the channel's low
        // importance governs.
        builder.priority = NotificationCompat.PRIORITY_HIGH
        builder.setCategory(Notification.CATEGORY_SERVICE)

        // Ongoing, so the user cannot swipe it away.
        builder.setOngoing(true)

        // Set required fields, including the small icon, the
        // notification title, and text.
        builder.setSmallIcon(R.drawable.ic_baseline_videocam_24)
        builder.setContentTitle("Screen Share")
        builder.setContentText("Recording")
        builder.setShowWhen(true)

        val notification = builder.build()
        return notification
    }
}
