/*
 * Drives the home screen through Compose UI tests that seed Firestore documents with put, wait for
 * the screen to show them and, in one case, read back what the screen wrote. Each test starts with
 * a fresh signUp, and the returned uid keys every seeded document: appointments by patientUid, and
 * mood check-ins by an id made of the uid, an underscore and the ISO day. Items below the fold are
 * reached through reveal before they are asserted.
 */
package org.seltelin.app

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.google.firebase.Timestamp
import java.time.LocalDate
import java.util.Date
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.seltelin.app.data.Content
import org.seltelin.app.ui.Scene
import org.seltelin.app.ui.Weather

class HomeTest : AppTest() {
    /** Scrolls the home list until [text] is composed. */
    private fun reveal(text: String) =
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring = true))

    @Test fun homeShowsGreetingNextAppointmentUnreadMoodStepsMythsAndSky() {
        val uid = signUp(name = "Marta Ruiz")
        val id = "home-$uid"
        // A startAt three days ahead (3 × 86,400,000 ms) keeps the appointment in the future, so
        // it can be shown as the next one. The card text checked below is built from profileName
        // and modality.
        put("appointments", id, mapOf("patientUid" to uid, "profileId" to "pro-home", "profileName" to "Dra. Lena Soto",
            "status" to "confirmed", "modality" to "en línea", "startAt" to Timestamp(Date(System.currentTimeMillis() + 3 * 86_400_000L))))
        // The message's senderUid is the professional's, not the patient's, and this one message
        // is what the unread count of one conversation is checked against.
        put("appointments/$id/messages", "m1", mapOf("senderUid" to "pro-home", "role" to "pro", "text" to "Hola", "createdAt" to Timestamp(Date())))
        // Waiting for the professional's name first makes sure the appointment has loaded before
        // the checks that follow run.
        waitFor("Dra. Lena Soto")
        assertTrue(shows(", Marta.", substring = true))
        assertTrue(shows(" · En línea", substring = true))
        assertTrue(shows("Tienes mensajes nuevos en 1 conversación."))
        // The sky scene of the hour picks the hero's shortcuts.
        assertTrue(shows(if (Weather.scene == Scene.Night) "Volver a dormir · respirar" else "Respirar"))
        reveal("¿Cómo te sientes hoy?")
        reveal("2 de 4")      // account made and first appointment booked
        // Content.myths is read as pairs, and the first pair must be reachable in the list with
        // its fact shown.
        val (myth, fact) = Content.myths.first()
        reveal("Mito: $myth"); assertTrue(shows("Realidad: $fact"))
    }

    @Test fun todaysMoodIsSavedAndShownAgain() {
        val uid = signUp()
        reveal("¿Cómo te sientes hoy?")
        click("Bien")
        waitFor("Qué bueno", substring = true)
        // The check-in id is the uid, an underscore and LocalDate.now() in ISO form, the same
        // scheme the mood helper below uses for past days. Choosing Bien must store 4 as a Long.
        val doc = runBlocking { db.collection("moodCheckins").document("${uid}_${LocalDate.now()}").get().await() }
        assertEquals(4L, doc.getLong("mood"))
        click("Medicinas"); click("Inicio")              // the card loads again from Firestore
        reveal("¿Cómo te sientes hoy?")
        waitFor("Qué bueno", substring = true)
    }

    @Test fun threeLowDaysInARowOfferProsBreathingAndHelp() {
        val uid = signUp()
        // Writes a past check-in under the id scheme the app uses for today, so the card reads it
        // as an earlier day.
        fun mood(daysAgo: Long, v: Int) = LocalDate.now().minusDays(daysAgo).toString().let {
            put("moodCheckins", "${uid}_$it", mapOf("uid" to uid, "day" to it, "mood" to v.toLong()))
        }
        mood(1, 1); mood(6, 1)                          // the one six days ago is outside the 5-day window
        reveal("¿Cómo te sientes hoy?"); click("Mal")
        waitFor("Respiración de 1 min")                 // a low today alone: shortcuts, no alert
        // Reloading the tab shows that the alert stays off after the card reads the stored
        // check-ins again, because only today and yesterday are low inside the window.
        click("Medicinas"); click("Inicio"); reveal("¿Cómo te sientes hoy?"); waitFor("Respiración de 1 min")
        assertFalse(shows("Estos días han sido pesados."))
        // A low mood two days ago makes today, yesterday and the day before three low days in a
        // row, so the alert must appear after the next reload.
        mood(2, 2)
        click("Medicinas"); click("Inicio"); reveal("¿Cómo te sientes hoy?")
        waitFor("Estos días han sido pesados.")
        assertTrue(shows("Elegir tarifa"))
        click("Calmarme ahora"); waitFor("Toca para empezar")
        // Going back through the Volver control returns to home, where the help link is then
        // revealed and opened.
        compose.onNode(hasContentDescription("Volver")).performClick()
        reveal("Estos días han sido pesados."); click("Recursos de ayuda"); waitFor("Ayuda inmediata")
    }
}
