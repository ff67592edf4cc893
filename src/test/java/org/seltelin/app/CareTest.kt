/*
 * Covers the medicines tab, the help screen with its crisis lines, and the guided breathing
 * exercise. The medicines test starts signed out and signs up partway through. It then seeds an
 * appointment with a chat message, a treatment and one earlier version of it, and switches tabs so
 * the tab reloads. The help and breathing tests need no account: they enter through the home
 * shortcut and check dial intents, and the timed phases under the Compose test clock.
 */
package org.seltelin.app

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.google.firebase.Timestamp
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CareTest : AppTest() {
    /**
     * The label appears in more than one node, so it waits for a substring match and taps the
     * first one.
     */
    private fun clickFirst(text: String) {
        waitFor(text, substring = true)
        compose.onAllNodes(hasText(text, substring = true)).onFirst().performClick()
    }

    @Test fun medsShowTreatmentsTheirHistoryAndTheChatThatPrescribedThem() {
        click("Medicinas")
        waitFor("Inicia sesión para ver los medicamentos que te indique tu psiquiatra.")
        click("Entrar o crear cuenta"); waitFor("¿Olvidaste tu contraseña?")
        val uid = signUp()                                  // the login closes and the tab loads
        waitFor("Aún no tienes medicamentos indicados", substring = true)
        val appt = "meds-$uid"
        // Completed one day earlier (86,400,000 ms ago), so the chat thread linked from the
        // treatment already exists.
        put("appointments", appt, mapOf("patientUid" to uid, "profileId" to "pro-meds", "profileName" to "Dra. Inés Mora",
            "status" to "completed", "startAt" to Timestamp(Date(System.currentTimeMillis() - 86_400_000L))))
        // The message sits under the appointment that the treatment names in appointmentId, so the
        // chat button opens this thread.
        put("appointments/$appt/messages", "m1", mapOf("senderUid" to "pro-meds", "role" to "pro",
            "text" to "¿Cómo te va con la dosis?", "createdAt" to Timestamp(Date())))
        // Version 2 is current with 50 mg; its history subcollection holds version 1 at 25 mg,
        // which the changes view shows.
        put("treatments", "t-$uid", mapOf("patientUid" to uid, "profileName" to "Dra. Inés Mora", "appointmentId" to appt,
            "meds" to listOf(mapOf("name" to "Sertralina", "dose" to "50 mg", "schedule" to "cada 24 h", "days" to 30L)),
            "indications" to "Con el desayuno.", "changeNote" to "Subimos la dosis.", "version" to 2L, "updatedAt" to Timestamp(Date())))
        put("treatments/t-$uid/history", "v1", mapOf("version" to 1L, "changeNote" to "Inicio.",
            "meds" to listOf(mapOf("name" to "Sertralina", "dose" to "25 mg")), "createdAt" to Timestamp(Date())))
        // Leaving and re-entering the tab makes it show the documents seeded after its first load.
        click("Inicio"); click("Medicinas")
        waitFor("Sertralina · 50 mg")
        // Schedule and days are joined as "cada 24 h · durante 30 días".
        assertTrue(shows("cada 24 h · durante 30 días"))
        assertTrue(shows("Último cambio: Subimos la dosis."))
        click(" Ver cambios"); waitFor("Sertralina 25 mg")
        assertTrue(shows("Inicio."))
        click(" Preguntar por chat"); waitFor("¿Cómo te va con la dosis?")
        assertTrue(shows("Dra. Inés Mora"))
    }

    @Test fun helpDialsTheEmergencyNumberAndEachCrisisLine() {
        clickFirst("Líneas")                                 // the hero's shortcut on the home sky
        waitFor("Ayuda inmediata")
        assertTrue(shows("México · Emergencias 911"))
        val app = shadowOf(compose.activity.application)
        // Each call takes the next started activity, so every click is followed by exactly one
        // call.
        fun dialled(): Intent = app.nextStartedActivity
        click("Llamar al 911", substring = true)
        // ACTION_DIAL only opens the dialler with the number filled in; no call is placed.
        dialled().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:911", it.dataString) }
        // Spaces, brackets and dashes of content.json are dropped before dialling.
        click("800 911 2000"); assertEquals("tel:8009112000", dialled().dataString)
        // "(011) 5275-1135" loses its brackets, space and dash, leaving the digits "01152751135".
        click("(011) 5275-1135"); assertEquals("tel:01152751135", dialled().dataString)
    }

    @Test fun breathingRunsFiveGuidedCyclesAndEnds() {
        clickFirst("Líneas"); click("Respirar 1 minuto")
        click("Empezar")
        // Each cycle is 4 s inhale, 4 s hold and 6 s exhale, 14 s in all, which the clock steps
        // below follow.
        waitFor("Inhala"); assertTrue(shows("Ciclo 1 de 5"))
        compose.mainClock.advanceTimeBy(4_000); waitFor("Sostén")
        compose.mainClock.advanceTimeBy(4_000); waitFor("Exhala")
        compose.mainClock.advanceTimeBy(6_000); waitFor("Ciclo 2 de 5")
        // After the first full cycle, four more cycles of 14 s (56 s) bring the total to 70 s, the
        // five cycles that end the exercise.
        compose.mainClock.advanceTimeBy(4 * 14_000L)
        waitFor("Bien hecho 💙")
        assertTrue(shows("5 ciclos · cerca de 1 minuto") && shows("Empezar"))
    }
}
