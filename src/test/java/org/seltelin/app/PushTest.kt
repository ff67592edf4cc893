/*
 * Drives PushService the two ways a push reaches it: deliver goes through the RECEIVE broadcast,
 * takes the started-service intent from Robolectric's shadow and runs it with startCommand, while
 * receive calls onMessageReceived on a freshly created service. posted reads back what the shadow
 * NotificationManager holds as (title, channel name) pairs, so each test asserts on what the user
 * would see. The token test calls onNewToken directly and reads Firestore documents through doc,
 * and the cancellation test queries the notifications collection that Repo writes.
 */
package org.seltelin.app

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.test.core.app.ActivityScenario
import com.google.firebase.Timestamp
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.seltelin.app.data.Repo
import org.seltelin.app.work.PushService

class PushTest : AppTest() {
    /**
     * A new service on each call, created but never started; its callbacks are then invoked by
     * hand.
     */
    private fun service() = Robolectric.buildService(PushService::class.java).create().get()
    /**
     * The message data is exactly the given pairs; the test that uses this reads posted() straight
     * after each call, with no wait.
     */
    private fun receive(vararg data: Pair<String, String>) = service().onMessageReceived(RemoteMessage(bundleOf(*data)))

    // As the device does: Play services broadcasts the message to the app's FCM receiver, which starts
    // the messaging service; the service runs and handles it in the background.
    private fun deliver(vararg data: Pair<String, String>) {
        ctx.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(ctx.packageName)
            .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtras(bundleOf(*data)))
        var started: Intent? = null
        // nextStartedService hands each started intent out once, so it is kept in started as soon
        // as it appears.
        until { started = shadowOf(ctx as Application).nextStartedService; started != null }
        // Robolectric records the start but does not run the service, so the intent is handed to a
        // new PushService with flags 0 and start id 1.
        Robolectric.buildService(PushService::class.java, started).create().startCommand(0, 1)
        // The message is handled off the main thread, so delivery counts as done only once a
        // notification has been posted.
        until { posted().isNotEmpty() }
    }

    // Runs the main looper until the background work is done.
    private fun until(done: () -> Boolean) {
        // At most 50 rounds with 100 ms sleeps, about 5 seconds; each round first runs whatever is
        // queued on the main looper, then checks.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(100) }
        throw AssertionError("timed out")
    }

    private val shown get() = ctx.getSystemService(NotificationManager::class.java)
    // Each posted notification's title and the name of its channel (which must exist).
    private fun posted() = shadowOf(shown).allNotifications.map {
        // getNotificationChannel gives null for an unknown id, so a notification on a missing
        // channel fails here on .name.
        it.extras.getString(Notification.EXTRA_TITLE) to shown.getNotificationChannel(it.channelId).name.toString()
    }

    /**
     * The path is split at its first slash only; "pushTokens/abc" reads document abc of collection
     * pushTokens.
     */
    private fun doc(path: String) = runBlocking { db.collection(path.substringBefore('/')).document(path.substringAfter('/')).get().await() }

    /**
     * A confirmed appointment two days ahead whose profileId is "pro-" plus its id, which the
     * cancellation test checks again.
     */
    private fun appt(id: String, uid: String) = put("appointments", id, mapOf(
        "patientUid" to uid, "profileId" to "pro-$id", "profileName" to "Dra. Vera", "status" to "confirmed",
        "modality" to "en línea", "startAt" to Timestamp(Date.from(Instant.now().plus(Duration.ofDays(2))))))

    @Test fun aMessagePushIsShownAndItsTapOpensTheChat() {
        val me = signUp()
        appt("pc_$me", me)
        put("appointments/pc_$me/messages", "m1", mapOf("senderUid" to "pro", "role" to "pro",
            "text" to "¿Cómo sigues esta semana?", "createdAt" to Timestamp.now()))
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        deliver("title" to "Dra. Vera", "body" to "¿Cómo sigues esta semana?", "apptId" to "pc_$me", "chat" to "1", "kind" to "message")

        assertEquals(listOf("Dra. Vera" to "Mensajes"), posted())
        // savedIntent is the Intent inside the notification's PendingIntent, that is, what a tap
        // would launch.
        val tap = shadowOf(shadowOf(shown).allNotifications.single().contentIntent).savedIntent
        assertEquals("pc_$me", tap.getStringExtra(MainActivity.EXTRA_APPT))
        assertTrue(tap.getBooleanExtra(MainActivity.EXTRA_CHAT, false))
        // Launching with the tap intent must land in the chat: the composer hint appears and the
        // message written in the setup is listed.
        ActivityScenario.launch<MainActivity>(tap).use {
            waitFor("Escribe un mensaje")
            assertTrue(shows("¿Cómo sigues esta semana?"))
        }
    }

    @Test fun theSignedInUsersTokenIsSavedAndDroppedOnSignOut() {
        val me = signUp()
        // Signing in runs Push.register; no token can be had here (placeholder app id), which it only logs.
        compose.waitUntil(5_000) { ShadowLog.getLogsForTag("Push").any { it.msg.startsWith("register") } }
        service().onNewToken("tok-$me")
        // The token document is keyed by the user's uid.
        assertEquals("tok-$me", doc("pushTokens/$me").getString("token"))
        assertEquals("android", doc("pushTokens/$me").getString("platform"))
        Repo.signOut()
        service().onNewToken("tok2-$me")   // signed out: not stored
        // The document held tok-$me before sign-out and is gone now, so no token stays stored once
        // the user is signed out.
        assertFalse(doc("pushTokens/$me").exists())
    }

    // A booking, a cancellation or a message leaves a notifications doc for the professional's side.
    @Test fun cancellingOrWritingTellsTheProfessional() {
        val me = signUp()
        appt("pn_$me", me)
        // The appointment written by appt is this user's only one, so single() picks it.
        runBlocking { Repo.send("pn_$me", "Gracias"); Repo.cancel(Repo.myAppointmentsOnce(me).single()) }
        val sent = runBlocking { db.collection("notifications").whereEqualTo("apptId", "pn_$me").get().await() }.documents
        // Sorting makes the check independent of query order: "message" sorts after "cancelled",
        // so descending order puts message first.
        assertEquals(listOf("message", "cancelled"), sent.map { it.getString("kind").orEmpty() }.sortedDescending())
        sent.forEach {
            // Each doc names the patient both as uid and as patientUid, and carries the
            // appointment's profileId.
            assertEquals(me, it.getString("uid")); assertEquals("pro-pn_$me", it.getString("profileId"))
            assertEquals(me, it.getString("patientUid")); assertTrue(it.getTimestamp("createdAt") != null)
        }
    }

    // Channel per kind; a push without a title shows nothing; the same confirmation twice is shown once.
    @Test fun eachKindHasItsChannelAndAConfirmationIsShownOnce() {
        val me = signUp()
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val confirmed = arrayOf("title" to "Confirmada", "body" to "Mañana 10:00", "apptId" to "pk1_$me", "kind" to "confirmed")
        receive(*confirmed)
        receive("title" to "Cancelada", "body" to "b", "apptId" to "pk2_$me", "kind" to "cancelled")
        receive("title" to "Reservada", "body" to "b", "apptId" to "pk3_$me", "kind" to "booked")
        receive("title" to "Pronto", "body" to "b", "apptId" to "pk4_$me", "kind" to "reminder")
        // An empty title: nothing may be posted for this one.
        receive("title" to "", "body" to "b", "apptId" to "pk5_$me", "kind" to "message")
        // Booked, cancelled and confirmed share Mis citas, only the reminder goes to
        // Recordatorios, and the message without a title appears nowhere.
        assertEquals(setOf("Confirmada" to "Mis citas", "Cancelada" to "Mis citas", "Reservada" to "Mis citas",
            "Pronto" to "Recordatorios"), posted().toSet())
        // Clearing the shown notifications does not reset the once-only rule: the repeated pk1
        // confirmation still shows nothing, so what was shown is remembered somewhere other than
        // the notification shade.
        shown.cancelAll()
        receive(*confirmed)
        assertEquals(emptyList<Any>(), posted())
    }
}
