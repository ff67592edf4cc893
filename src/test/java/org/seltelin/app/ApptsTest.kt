/*
 * Drives the appointment screens against Firestore: each test seeds "appointments" documents
 * through appt, moves through the Compose UI by visible text, then checks what is shown, the
 * intents the app starts, or the documents it writes back. The appt helper fixes the shared fields
 * (profileId is "p_" plus the name, a 50-minute in-person session), so a test varies only id,
 * patient, start, status and extras. Ids end with the signed-up uid, so one test's seeded data
 * stays apart from another's. The last test calls Appt.canCancel directly, with no screen.
 */
package org.seltelin.app

import android.content.Intent
import android.provider.CalendarContract
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.google.firebase.Timestamp
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.seltelin.app.data.Appt

class ApptsTest : AppTest() {
    /**
     * The extra map is added last, so on a duplicate key its value replaces the default, for
     * example a different status or an added slotId.
     */
    private fun appt(id: String, uid: String, pro: String, start: Instant, status: String = "confirmed", extra: Map<String, Any?> = emptyMap()) =
        put("appointments", id, mapOf(
            "profileId" to "p_$pro", "profileName" to pro, "patientUid" to uid, "status" to status,
            "modality" to "presencial", "duration" to 50L, "startAt" to Timestamp(Date.from(start)),
        ) + extra)

    /**
     * Splits "collection/id" at the first slash, so it reads only top-level documents. It blocks
     * until the read finishes, which lets waitUntil predicates call it.
     */
    private fun doc(path: String) = runBlocking { db.collection(path.substringBefore('/')).document(path.substringAfter('/')).get().await() }

    /**
     * Each call takes the next activity start that Robolectric recorded, so calls must follow the
     * order of the clicks that started them.
     */
    private fun nextIntent(): Intent = shadowOf(compose.activity.application).nextStartedActivity

    @Test fun myAppointmentsListUpcomingAndHistoryLiveWithTodaysBadge() {
        val uid = signUp()
        val now = Instant.now()
        // Confirmed, later today (or in a minute, when the day is nearly over): the badge of "Citas".
        val endOfDay = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant()
        // Two hours ahead, capped at one minute before midnight, and never less than a minute from
        // now. At 23:30 it gives min(01:30, 23:59) = 23:59; at 23:59:30 the cap is already past,
        // so coerceAtLeast moves it to 00:00:30.
        appt("l1_$uid", uid, "Dra. Hoy", minOf(now.plus(Duration.ofHours(2)), endOfDay.minusSeconds(60)).coerceAtLeast(now.plusSeconds(60)))
        // Three days in the past and completed, so it belongs to the history tab and must not show
        // among the upcoming appointments.
        appt("l2_$uid", uid, "Dr. Pasado", now.minus(Duration.ofDays(3)), status = "completed")
        click("Citas")
        waitFor("Dra. Hoy")
        assertFalse(shows("Dr. Pasado"))
        assertTrue(shows("1"))                                  // today's confirmed appointment on the tab
        // Written after the list is already shown and still pending, so its appearance shows that
        // pending bookings count as upcoming.
        appt("l3_$uid", uid, "Lic. Nueva", now.plus(Duration.ofDays(5)), status = "pending")
        waitFor("Lic. Nueva")                                   // shows without a restart
        click("Historial")
        waitFor("Dr. Pasado")
        assertFalse(shows("Dra. Hoy"))
    }

    @Test fun apptDetailSavesTheNoteAndOpensTheLinks() {
        val uid = signUp()
        put("professionalProfiles", "p_Dra. Luz", mapOf("displayName" to "Dra. Luz", "published" to true))
        appt("d1_$uid", uid, "Dra. Luz", Instant.now().plus(Duration.ofDays(2)),
            extra = mapOf("proWhatsapp" to "55 1234 5678", "location" to "Av. Juárez 10"))
        click("Citas"); click("Dra. Luz")
        waitFor("Tu cita")
        // The note field is the editable node whose label or hint contains "Antes de tu cita".
        compose.onNode(hasSetTextAction() and hasText("Antes de tu cita", substring = true)).performTextInput("Llego cansada")
        click("Guardar")
        // Saving is asynchronous, so the test polls Firestore for up to 5 s instead of asserting
        // right after the click.
        compose.waitUntil(5_000) { doc("appointments/d1_$uid").getString("preNote") == "Llego cansada" }

        click("WhatsApp")
        // The stored "55 1234 5678" comes out with its spaces dropped and "52" in front.
        assertEquals("https://wa.me/525512345678", nextIntent().data.toString())
        // The leading space is part of the label text the click matches, as with the directions
        // button below.
        click(" Agregar al calendario")
        nextIntent().let {
            assertEquals(Intent.ACTION_INSERT, it.action)
            assertEquals("Cita con Dra. Luz", it.getStringExtra(CalendarContract.Events.TITLE))
        }
        click(" Cómo llegar")
        // The location is percent-encoded as UTF-8 in a geo:0,0 query: each space becomes %20 and
        // "á" becomes %C3%A1.
        assertEquals("geo:0,0?q=Av.%20Ju%C3%A1rez%2010", nextIntent().data.toString())
        click("Ver perfil")
        // The detail title must disappear while the professional's name stays, which shows the
        // profile screen replaced the detail.
        compose.waitUntil(5_000) { !shows("Tu cita") && shows("Dra. Luz") }
    }

    @Test fun moodAfterTheSessionIsSavedForToday() {
        val uid = signUp()
        // Yesterday and completed, so it is reached through the history tab.
        appt("m1_$uid", uid, "Dr. Sol", Instant.now().minus(Duration.ofDays(1)), status = "completed")
        click("Citas"); click("Historial"); click("Dr. Sol")
        // This face is stored as mood 4, with a fixed note that marks the check-in as coming from
        // a session.
        click("🙂")
        // The check-in id is the uid, an underscore and today's ISO date in the default zone, so a
        // user has at most one check-in document per day.
        compose.waitUntil(5_000) { doc("moodCheckins/${uid}_${LocalDate.now()}").exists() }
        val d = doc("moodCheckins/${uid}_${LocalDate.now()}")
        assertEquals(4L, d.getLong("mood")); assertEquals("Después de mi sesión", d.getString("note"))
    }

    // A common phone width (411 dp) too, as at the default 320 dp: it hung in the harness, not the app (see AppTest.newUser).
    @Config(qualifiers = "w411dp-h891dp")
    @Test fun reportingOnAWidePhoneWritesAReport() = reportingTheProfessionalWritesAReport()

    @Test fun reportingTheProfessionalWritesAReport() {
        val uid = signUp()
        appt("r1_$uid", uid, "Dr. Mal", Instant.now().plus(Duration.ofDays(1)))
        click("Citas"); click("Dr. Mal"); click("Reportar al especialista")
        compose.onNode(hasSetTextAction() and hasText("¿Qué pasó?")).performTextInput("No se presentó")
        click("Enviar reporte")
        // Polls the query until the report exists; single() below then fails if more than one
        // report carries this uid.
        compose.waitUntil(5_000) { runBlocking { db.collection("reports").whereEqualTo("uid", uid).get().await() }.documents.isNotEmpty() }
        val r = runBlocking { db.collection("reports").whereEqualTo("uid", uid).get().await() }.documents.single()
        assertEquals("r1_$uid", r.getString("appointmentId")); assertEquals("p_Dr. Mal", r.getString("profileId"))
        assertEquals("No se presentó", r.getString("text")); assertTrue(r.getTimestamp("createdAt") != null)
    }

    @Test fun cancellingMarksItCancelledByThePatientAndFreesTheSlot() {
        val uid = signUp()
        // The slot is held by this patient and linked from the appointment through slotId; freeing
        // it means the slot document is deleted.
        put("appointmentSlots", "s_$uid", mapOf("profileId" to "p_Dra. Mar", "day" to "2030-01-01", "time" to "10:00", "holderUid" to uid))
        appt("c1_$uid", uid, "Dra. Mar", Instant.now().plus(Duration.ofDays(2)), extra = mapOf("slotId" to "s_$uid"))
        click("Citas"); click("Dra. Mar"); click("Cancelar cita")
        waitFor("¿Cancelar la cita?")
        // With the dialog open, two nodes read "Cancelar cita", the detail's button and the
        // dialog's confirm; onLast takes the last match, the confirm.
        compose.onAllNodesWithText("Cancelar cita").onLast().performClick()
        compose.waitUntil(5_000) { doc("appointments/c1_$uid").getString("status") == "cancelled" }
        assertEquals("patient", doc("appointments/c1_$uid").getString("cancelledBy"))
        assertFalse(doc("appointmentSlots/s_$uid").exists())
        // The cancelled appointment moves to history, labelled by its status.
        click("Historial"); waitFor("Cancelada")
    }

    // Appt.canCancel: only more than 12 h before the start, and only for a live booking.
    @Test fun canCancelOnlyMoreThanTwelveHoursBefore() {
        // Positional constructor: only the status and the start, inMin minutes from now, vary;
        // every other field is a blank or a fixed value.
        fun a(inMin: Long, status: String = "confirmed") = Appt("x", "p", "P", "u", "", "", "", "presencial", "", "", "", "", "",
            null, "", 50, "", "", "", "", status, "", Instant.now().plus(Duration.ofMinutes(inMin)), null, null)
        // Twelve hours is 720 minutes; these two checks fall one minute on either side, so the
        // boundary decides both results.
        assertTrue(a(12 * 60 + 1).canCancel)
        assertFalse(a(12 * 60 - 1).canCancel)
        // Pending still counts as a live booking, cancelled never does even three days ahead, and
        // a start an hour ago cannot be cancelled.
        assertTrue(a(3 * 24 * 60, "pending").canCancel)
        assertFalse(a(3 * 24 * 60, "cancelled").canCancel)
        assertFalse(a(-60).canCancel)
    }
}
