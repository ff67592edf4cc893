/*
 * Keeps the process in the foreground while the engine plays, showing a silent ongoing
 * notification that lists the active sounds, opens the app on tap and offers a stop action.
 * PeaceEngine.start starts it and PeaceEngine.stop stops it. The stop action comes back through
 * onStartCommand and goes through PeaceEngine.stopAll, so engine state and service end together.
 */
package org.seltelin.app.peace

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import org.seltelin.app.MainActivity
import org.seltelin.app.R

/** Servicio en primer plano que mantiene la mezcla sonando con la pantalla apagada. */
class PeaceService : Service() {
    /**
     * The engine starts the service only when it was not running, so the text lists the sounds
     * active at that moment.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // acción de parada desde la barra: todo pasa por PeaceEngine
        if (intent?.action == ACTION_STOP) {
            // stopAll already requests stopping this service; stopSelf ends it directly too.
            PeaceEngine.stopAll(this); stopSelf(); return START_NOT_STICKY
        }
        val nm = getSystemService(NotificationManager::class.java)
        // Creating a channel that already exists changes nothing, so this can run on every start.
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Zona de paz", NotificationManager.IMPORTANCE_LOW)
                .apply { description = "Sonidos relajantes en reproducción" },
        )
        val open = PendingIntent.getActivity(
            this, 1, Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE,
        )
        // Request codes 1 and 2 keep the two PendingIntents apart; this one sends ACTION_STOP back
        // to this service.
        val stop = PendingIntent.getService(
            this, 2, Intent(this, PeaceService::class.java).setAction(ACTION_STOP),
            PendingIntent.FLAG_IMMUTABLE,
        )
        // Falls back to a default line when levels is empty.
        val n = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification).setColor(0xFF376B57.toInt())
            .setContentTitle("Zona de paz")
            .setContentText(PeaceEngine.levels.keys.joinToString(" · ") { it.label }.ifBlank { "Sonidos relajantes" })
            .setOngoing(true).setContentIntent(open)
            .addAction(0, "Detener", stop)
            .setSilent(true).build()
        // el tipo de servicio (reproducción multimedia) solo se indica en Android 10+
        if (Build.VERSION.SDK_INT >= 29)
            // Both branches use id 77, so repeated starts update one notification.
            startForeground(77, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        else startForeground(77, n)
        // The system does not recreate the service after killing the process.
        return START_NOT_STICKY
    }
    override fun onBind(intent: Intent?): IBinder? = null
    private companion object {
        private const val ACTION_STOP = "stop"
        private const val CHANNEL_ID = "paz"
    }
}
