package org.seltelin.app.work

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import java.time.Duration
import java.time.Instant
import org.seltelin.app.MainActivity
import org.seltelin.app.R
import org.seltelin.app.data.Appt
import org.seltelin.app.data.Msg
import org.seltelin.app.ui.timeText
import org.seltelin.app.ui.whenText

/** Canales de notificación y alertas locales (citas, recordatorios, mensajes) con dedup. */
object Alerts {
    private const val CH_APPTS = "citas"          // confirmadas / canceladas por el pro
    private const val CH_REMINDERS = "recordatorios"
    private const val CH_MESSAGES = "mensajes"    // mensajes del especialista
    private const val PREFS = "alerts"

    fun createChannels(ctx: Context) {
        val nm = ctx.getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(NotificationChannel(CH_APPTS, "Mis citas", NotificationManager.IMPORTANCE_HIGH).apply {
            description = "Cuando tu especialista confirma o cancela una cita"
        })
        nm.createNotificationChannel(NotificationChannel(CH_REMINDERS, "Recordatorios", NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = "Antes de tu cita y antes de que cierre el plazo para cancelar"
        })
        nm.createNotificationChannel(NotificationChannel(CH_MESSAGES, "Mensajes", NotificationManager.IMPORTANCE_HIGH).apply {
            description = "Mensajes nuevos de tu especialista"
        })
    }

    private data class Alert(val key: String, val channel: String, val title: String, val text: String, val apptId: String, val chat: Boolean = false)

    private fun alertsFor(upcoming: List<Appt>, now: Instant): List<Alert> {
        val out = mutableListOf<Alert>()
        upcoming.forEach { a ->
            val lead = Duration.between(now, a.start)
            // "Confirmada" solo se notifica mientras la cita está en el futuro.
            if (a.status == "confirmed" && a.start.isAfter(now)) out += Alert(
                "ok:${a.id}", CH_APPTS, "¡Cita confirmada!",
                "${a.profileName} confirmó tu cita ${whenText(a.start)}." + if (a.callLink.isNotBlank()) " Ya tienes el enlace de la llamada." else "",
                a.id)
            // Cancellations by the pro are still announced up to one day after the start.
            if (a.status == "cancelled" && a.cancelledBy == "pro" && a.start.isAfter(now.minus(Duration.ofDays(1)))) out += Alert(
                "x:${a.id}", CH_APPTS, "Cita cancelada",
                "${a.profileName} no podrá atenderte ${whenText(a.start)}. Puedes elegir otro horario.", a.id)
            // Reminder window is from the start time up to 75 minutes before it, both ends
            // included.
            if (a.status == "confirmed" && !lead.isNegative && lead <= Duration.ofMinutes(75)) out += Alert(
                "r:${a.id}", CH_REMINDERS, "Tu cita es pronto",
                "Con ${a.profileName} a las ${timeText(a.start)}" + if (a.online) " · en línea" else "", a.id)
            // Aviso entre 12 y 14 h antes de la cita, antes de que cierre el plazo para cancelar.
            if (a.isUpcoming && lead > Duration.ofHours(12) && lead <= Duration.ofHours(14)) out += Alert(
                "d:${a.id}", CH_REMINDERS, "Último momento para cancelar",
                "Si no podrás ir a tu cita ${whenText(a.start)}, cancela antes de que falten 12 horas.", a.id)
        }
        return out
    }

    /** Procesa la lista de citas (post-sync): emite las confirmadas/canceladas/recordatorios
     * nuevas respetando dedup. El primer paso (sin historial) solo registra, sin notificar. */
    @Synchronized
    fun processAppointments(ctx: Context, list: List<Appt>) {
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The set from getStringSet must not be modified in place, so a copy is edited and written
        // back.
        val seen = prefs.getStringSet("seen", emptySet())!!.toMutableSet()
        val primed = prefs.getBoolean("primed", false)
        val now = Instant.now()

        val live = alertsFor(list, now)
        val fresh = live.filter { it.key !in seen }
        // Until the first pass has stored "primed", alerts are only recorded, so an existing
        // history does not produce a burst of notifications.
        if (primed) {
            fresh.take(5).forEach { show(ctx, it) }                 // tope anti-explosión
        }
        // Every fresh key is recorded, including ones past the five-alert cap or skipped while
        // unprimed, so those are never shown later.
        seen += fresh.map { it.key }
        // Keeps the stored set bounded: past 400 keys it is cut to 300, taken from the end of the
        // set's iteration order, plus the keys of the alerts still live, so none of those repeats.
        val liveKeys = live.map { it.key }.toSet()
        val trimmed = if (seen.size > 400) (seen - liveKeys).toList().takeLast(300).toSet() + liveKeys else seen
        prefs.edit().putStringSet("seen", trimmed).putBoolean("primed", true).apply()
    }

    /** Procesa mensajes entrantes (post-sync): uno por mensaje del pro aún no visto,
     * respetando dedup (key `m:<msgId>`) y lo ya leído en el chat. */
    @Synchronized
    fun processMessages(ctx: Context, items: List<Pair<Appt, Msg>>) {
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val chats = ctx.getSharedPreferences("chats", Context.MODE_PRIVATE)
        val seen = prefs.getStringSet("seen", emptySet())!!.toMutableSet()
        val now = Instant.now()
        val fresh = items.filter { (a, m) ->
            val at = m.at
            at != null && m.role == "pro" && "m:${m.id}" !in seen &&
                at.isAfter(now.minus(Duration.ofDays(3))) &&
                at.toEpochMilli() > chats.getLong(a.id, 0L) &&
                // Lo posterior a un push de la misma cita ya lo notificó el push.
                at.toEpochMilli() > prefs.getLong("push_${a.id}", 0L)
        }
        fresh.take(5).forEach { (a, m) ->
            show(ctx, Alert("m:${m.id}", CH_MESSAGES, a.profileName, m.text.take(200), a.id, chat = true))
        }
        // Messages past the five shown are still marked seen and will not be notified later.
        if (fresh.isNotEmpty()) {
            seen += fresh.map { "m:${it.second.id}" }
            prefs.edit().putStringSet("seen", seen).apply()
        }
    }

    /** Notificación recibida por push (FCM): muestra el título/cuerpo que mandó el
     * servidor, con el canal según el tipo y tap que abre la cita (o el chat si `chat`). */
    @Synchronized
    fun showPush(
        ctx: Context, title: String, body: String, apptId: String, chat: Boolean, kind: String,
    ) {
        // A blank title stores nothing and shows nothing.
        if (title.isBlank()) return
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Confirmada/cancelada comparten key con alertsFor, así el sync no repite lo ya
        // notificado por push. El resto se deduplica por minuto.
        val key = when (kind) {
            "confirmed" -> "ok:$apptId"
            "cancelled" -> "x:$apptId"
            else -> "push:$kind:$apptId:${System.currentTimeMillis() / 60000}"
        }
        val seen = prefs.getStringSet("seen", emptySet())!!.toMutableSet()
        if (key in seen) return
        // processMessages skips this appointment's messages up to this time.
        prefs.edit().putStringSet("seen", seen + key)
            .putLong("push_$apptId", System.currentTimeMillis()).apply()
        val channel = when (kind) {
            "booked", "confirmed", "cancelled" -> CH_APPTS
            "message" -> CH_MESSAGES
            else -> CH_REMINDERS
        }
        // The notification id comes from the body hash, not the dedup key, so pushes for one
        // appointment and kind with different bodies appear as separate notifications.
        show(ctx, Alert("push:$kind:$apptId:${body.hashCode()}", channel, title, body, apptId, chat))
    }

    /** Olvida las alertas ya vistas y el estado de dedup. */
    fun reset(ctx: Context) {
        // Also clears "primed" and the push_ times, so the next appointment pass only records
        // again.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }

    private fun show(ctx: Context, a: Alert) {
        // Without the permission on API 33+ nothing is shown, but callers have already marked the
        // key as seen.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(
                ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return
        val intent = Intent(ctx, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("appt", a.apptId)
            putExtra("chat", a.chat)
        }
        // A request code per key keeps PendingIntents apart; with FLAG_UPDATE_CURRENT a shared
        // code would overwrite another notification's extras.
        val pi = PendingIntent.getActivity(ctx, a.key.hashCode(), intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val n = NotificationCompat.Builder(ctx, a.channel)
            .setSmallIcon(R.drawable.ic_notification).setColor(0xFF376B57.toInt())
            .setContentTitle(a.title).setContentText(a.text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(a.text))
            .setAutoCancel(true).setContentIntent(pi).build()
        // Reusing a key's hash replaces the notification already showing for it.
        NotificationManagerCompat.from(ctx).notify(a.key.hashCode(), n)
    }
}
