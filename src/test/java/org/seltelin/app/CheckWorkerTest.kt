/*
 * Runs the background appointment check the way WorkManager would, with no activity and without
 * AppTest. It signs up through Repo, writes Firestore documents, builds a CheckWorker by hand in
 * runCheck, then reads what Robolectric's notification manager shadow holds. The worker posts only
 * what changed since its previous run, so each test runs it once before seeding to set a baseline.
 * posted() returns a set, so the order of notifications is not checked.
 */
package org.seltelin.app

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.time.Duration
import java.time.Instant
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.seltelin.app.data.Repo
import org.seltelin.app.work.CheckWorker
import org.seltelin.app.work.PushService

/** The periodic check as WorkManager runs it, with no activity open: the app was started by the system. */
@RunWith(RobolectricTestRunner::class)
class CheckWorkerTest {
    /**
     * A getter: each use fetches the application context.
     */
    private val ctx: Context get() = ApplicationProvider.getApplicationContext()

    private fun signUp(): String {
        // Signs out first so registering does not start with a previous user; the nanoTime address
        // is new on every call.
        FirebaseAuth.getInstance().signOut()
        runBlocking { Repo.register("Ana", "w${System.nanoTime()}@example.org", "secreto1") }
        // Grants POST_NOTIFICATIONS, which Android 13 and later require before an app posts
        // notifications.
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Register signs the new user in, so the uid is set; !! throws otherwise.
        return Repo.uid!!
    }

    private fun put(path: String, data: Map<String, Any?>) = runBlocking {
        // Splits at the last slash, so nested paths such as "appointments/x/messages/m1" write
        // into the subcollection.
        FirebaseFirestore.getInstance().collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).set(data).await()
    }

    /**
     * startIn is relative to now, and a negative duration puts the start in the past; cancelledBy
     * is empty unless a cancel is tested.
     */
    private fun appt(id: String, uid: String, status: String, startIn: Duration, cancelledBy: String = "") = put("appointments/$id", mapOf(
        "patientUid" to uid, "profileId" to "pro-$id", "profileName" to "Dra. Sol", "status" to status, "cancelledBy" to cancelledBy,
        "modality" to "presencial", "startAt" to Timestamp(Date.from(Instant.now().plus(startIn)))))

    // One run of the scheduled work, its worker built the way WorkManager's WorkerWrapper builds it.
    private fun runCheck(): ListenableWorker.Result {
        // The unique work "revisar-citas" must already be enqueued by the app's start; single()
        // fails if there is not exactly one.
        val wm = WorkManagerImpl.getInstance(ctx)
        val c = wm.configuration
        val work = wm.getWorkInfosForUniqueWork("revisar-citas").get().single()
        // The two zeros mark a first attempt; the remaining executors, factory and updaters all
        // come from the live WorkManager instance.
        val params = WorkerParameters(work.id, Data.EMPTY, work.tags, WorkerParameters.RuntimeExtras(), 0, 0,
            c.executor, c.workerCoroutineContext, wm.workTaskExecutor, c.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
        // Falls back to creating the worker by reflection when the configured factory returns
        // null, then waits up to 10 s for one run.
        return c.workerFactory.createWorkerWithDefaultFallback(ctx, CheckWorker::class.java.name, params)!!
            .startWork().get(10, TimeUnit.SECONDS)
    }

    // Each posted notification as (appointment it opens, title, channel).
    private val shown get() = ctx.getSystemService(NotificationManager::class.java)
    /**
     * Reads the intent saved inside each notification's PendingIntent to get the appointment id it
     * opens.
     */
    private fun posted() = shadowOf(shown).allNotifications.map {
        Triple(shadowOf(it.contentIntent).savedIntent.getStringExtra(MainActivity.EXTRA_APPT), it.extras.getString(Notification.EXTRA_TITLE),
            shown.getNotificationChannel(it.channelId).name.toString())
    }.toSet()

    /**
     * The role decides whose message it is; ago sets createdAt that far before now.
     */
    private fun msg(apptId: String, id: String, role: String, ago: Duration) = put("appointments/$apptId/messages/$id", mapOf(
        "senderUid" to "x", "role" to role, "text" to "Hola", "createdAt" to Timestamp(Date.from(Instant.now().minus(ago)))))

    @Test fun scheduledOnceAndEachRunPostsEachNewAlertOnce() {
        val first = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("revisar-citas").get().single()
        // Scheduling again keeps the existing unique work, as the equal ids below check.
        CheckWorker.schedule(ctx)   // the next start schedules again: the same work stays
        val work = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("revisar-citas").get().single()
        assertEquals(first.id, work.id)
        // Fifteen minutes is the shortest repeat interval WorkManager allows for periodic work.
        assertEquals(TimeUnit.MINUTES.toMillis(15), work.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)
        FirebaseAuth.getInstance().signOut()
        // With no signed-in user the run ends in success and posts nothing.
        assertEquals(ListenableWorker.Result.success(), runCheck())   // signed out: nothing to check

        val me = signUp()
        appt("w1_$me", me, "pending", Duration.ofDays(3))
        assertEquals(ListenableWorker.Result.success(), runCheck())   // the first run only records what is there
        assertEquals(emptySet<Any>(), posted())
        // The professional confirms and writes.
        appt("w1_$me", me, "confirmed", Duration.ofDays(3))
        // Rewriting the same id replaces the whole document, so the run sees a pending booking
        // turn confirmed plus a new message from the professional.
        put("appointments/w1_$me/messages/m1", mapOf("senderUid" to "pro-w1", "role" to "pro", "text" to "Te espero el jueves", "createdAt" to Timestamp.now()))
        runCheck()
        // One run can post both alerts for the same appointment, each on its own channel.
        assertEquals(setOf(Triple("w1_$me", "¡Cita confirmada!", "Mis citas"), Triple("w1_$me", "Dra. Sol", "Mensajes")), posted())
        shown.cancelAll()   // dismissed: the next run does not post them again
        // Alerts already posted are not posted again even after they are dismissed.
        runCheck()
        assertEquals(emptySet<Any>(), posted())
    }

    // Confirmed while ahead; cancelled by the professional up to a day after the start; the reminder
    // from 75 min before the start; the cancel-deadline notice from 14 h to 12 h before.
    @Test fun eachAlertFollowsItsWindow() {
        val me = signUp()
        // Baseline run, so the appointments below count as new.
        runCheck()
        // 74 minutes ahead falls inside the reminder window and 77 outside; the one that started 5
        // minutes ago gets neither alert.
        appt("r74_$me", me, "confirmed", Duration.ofMinutes(74))
        appt("r77_$me", me, "confirmed", Duration.ofMinutes(77))
        appt("r0_$me", me, "confirmed", Duration.ofMinutes(-5))
        // 13 h ahead lies in the deadline window; 11 h 50 min is already too late and 14 h 10 min
        // too early.
        appt("d13_$me", me, "pending", Duration.ofHours(13))
        appt("d11_$me", me, "pending", Duration.ofMinutes(11 * 60 + 50))
        appt("d15_$me", me, "pending", Duration.ofMinutes(14 * 60 + 10))
        // Cancelled by the professional 20 h ago is alerted, 25 h ago is not, and a cancel by the
        // patient never is.
        appt("x20_$me", me, "cancelled", Duration.ofHours(-20), cancelledBy = "pro")
        appt("x25_$me", me, "cancelled", Duration.ofHours(-25), cancelledBy = "pro")
        appt("xp_$me", me, "cancelled", Duration.ofDays(2), cancelledBy = "patient")
        runCheck()
        assertEquals(setOf(
            Triple("r74_$me", "¡Cita confirmada!", "Mis citas"), Triple("r74_$me", "Tu cita es pronto", "Recordatorios"),
            Triple("r77_$me", "¡Cita confirmada!", "Mis citas"),
            Triple("d13_$me", "Último momento para cancelar", "Recordatorios"),
            Triple("x20_$me", "Cita cancelada", "Mis citas"),
        ), posted())
    }

    // Only the professional's last message of the last 3 days, newer than the chat's last reading and
    // than a push for that appointment; a confirmation already pushed is not alerted again.
    @Test fun messagesAndPushedEventsAreAlertedOnlyWhenNew() {
        val me = signUp()
        runCheck()
        // Five completed appointments, one for each message case below.
        listOf("m1", "m2", "m3", "m4", "m5").forEach { appt("${it}_$me", me, "completed", Duration.ofDays(-2)) }
        msg("m1_$me", "a", "pro", Duration.ofMinutes(1))
        msg("m2_$me", "a", "patient", Duration.ofMinutes(1))
        // Four days old falls outside the three-day window, so m3 is not alerted.
        msg("m3_$me", "a", "pro", Duration.ofDays(4))
        msg("m4_$me", "a", "pro", Duration.ofHours(1))
        // The "chats" preferences map an appointment id to the time it was read in ms; this read
        // is newer than m4's message, and commit writes before the run.
        ctx.getSharedPreferences("chats", Context.MODE_PRIVATE).edit().putLong("m4_$me", System.currentTimeMillis()).commit()
        msg("m5_$me", "a", "pro", Duration.ofHours(1))
        appt("c1_$me", me, "confirmed", Duration.ofDays(2))
        // The service is built and created by Robolectric, so onMessageReceived can be called
        // directly with a bundle.
        val push = Robolectric.buildService(PushService::class.java).create().get()
        for ((id, kind) in listOf("m5_$me" to "message", "c1_$me" to "confirmed"))
            push.onMessageReceived(RemoteMessage(bundleOf("title" to "Dra. Sol", "body" to "Hola", "apptId" to id, "kind" to kind)))
        // Each push posts its own notification, two in all.
        assertEquals(2, posted().size)
        // Clears the pushed notifications so posted() after the run shows only what the run
        // posted.
        shown.cancelAll()
        runCheck()
        assertEquals(setOf(Triple("m1_$me", "Dra. Sol", "Mensajes")), posted())
    }

    // The set of alerts already seen is bounded; cutting it must not let a live alert come back.
    @Test fun aLongHistoryDoesNotRepeatAnAlert() {
        val me = signUp()
        runCheck()
        (1..20).forEach { appt("h${it}_$me", me, "confirmed", Duration.ofDays(2)) }
        // Twenty confirmed appointments two days ahead, all new to this run.
        runCheck()   // shows five, records all twenty
        val push = Robolectric.buildService(PushService::class.java).create().get()
        (1..400).forEach { push.onMessageReceived(RemoteMessage(bundleOf("title" to "Pronto", "body" to "b", "apptId" to "z$it", "kind" to "reminder"))) }
        // A run after four hundred push records for other ids, so the set of alerts already seen
        // must have been cut.
        runCheck()
        shown.cancelAll()
        // After clearing, no earlier confirmation may come back, even with the set cut.
        runCheck()
        assertEquals(emptySet<Any>(), posted())
    }
}
