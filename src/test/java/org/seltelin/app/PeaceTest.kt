/*
 * Exercises the calming sounds. PeaceEngine holds the shared playback state (levels per Ambient,
 * playing, endsAt), the screen changes it, and PeaceService shows a notification whose Detener
 * action ends it. Because PeaceEngine is process-wide, silence calls stopAll after each test so
 * that sounds, levels or a deadline cannot leak into the next test. The timer test depends on work
 * posted back to the main looper, so untilSilent polls and idles the looper. The meditation test
 * instead advances the Compose main clock by hand and reads speech from a shadowed TextToSpeech.
 */
package org.seltelin.app

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.seltelin.app.peace.Ambient
import org.seltelin.app.peace.PeaceEngine
import org.seltelin.app.peace.PeaceService
import org.seltelin.app.peace.Voice

class PeaceTest : AppTest() {
    /**
     * Runs after every test. Without it, a sound left on would keep playing true and levels filled
     * for the next test.
     */
    @After fun silence() = PeaceEngine.stopAll(ctx)

    private fun openPeace() {
        waitFor("Líneas", substring = true)
        // More than one node can contain Líneas, so onFirst picks one before the click that leads
        // to the sounds entry.
        compose.onAllNodes(hasText("Líneas", substring = true)).onFirst().performClick()
        click("Sonidos para calmarte"); waitFor("Zona de paz")
    }

    /** The on/off switch of [a]: the screen lists them in Ambient's order. */
    private fun switchOf(a: Ambient) = compose.onAllNodes(isToggleable())[a.ordinal]

    /** Lets the audio thread see the clock, then runs what it posted to the main thread. */
    private fun untilSilent() {
        // The loop ends as soon as playback stops, or after a one-second cap, sleeping 20 ms per
        // round. Callers assert afterwards, so reaching the cap only means the state did not
        // change in time.
        val end = System.currentTimeMillis() + 1_000
        while (PeaceEngine.playing && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test fun soundsMixInTheForegroundServiceWhoseNotificationStopsThem() {
        openPeace()
        // Each switch is scrolled into view before it is clicked. Turning on two switches must
        // leave exactly those two keys in levels.
        switchOf(Ambient.Rain).performScrollTo().performClick(); switchOf(Ambient.Ocean).performScrollTo().performClick()
        compose.waitForIdle()
        assertEquals(setOf(Ambient.Rain, Ambient.Ocean), PeaceEngine.levels.keys)
        assertTrue(PeaceEngine.playing && shows(" Detener"))
        // Starting sound asks the app to start PeaceService. Robolectric only records that
        // request, so the service is built and started by hand below.
        assertEquals(PeaceService::class.java.name, shadowOf(compose.activity.application).nextStartedService.component!!.className)

        // startCommand(0, 1) runs onStartCommand with start id 1, which must post the notification
        // read next under id 77.
        val service = Robolectric.buildService(PeaceService::class.java).create().startCommand(0, 1).get()
        val n = shadowOf(ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(77)
        // The notification text joins the names of the playing sounds with " · ". Comparing them
        // as a set leaves their order free.
        assertEquals(setOf("Lluvia", "Mar"), n.extras.getString("android.text")!!.split(" · ").toSet())
        val stop = n.actions.single { it.title == "Detener" }
        // Passing the action's saved intent back into onStartCommand delivers what a tap on
        // Detener would. The service must then clear every level, stop playback and stop itself.
        service.onStartCommand(shadowOf(stop.actionIntent).savedIntent, 0, 2)
        assertFalse(PeaceEngine.playing); assertTrue(PeaceEngine.levels.isEmpty())
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Once the UI is idle, the screen reflects the stopped engine and no longer offers
        // Detener.
        compose.waitForIdle(); assertFalse(shows(" Detener"))
    }

    @Test fun theTimerStopsTheSoundsWhenItsTimeIsUp() {
        openPeace()
        click("15 min")
        // 15 min sets endsAt to now plus 900,000 ms. The 10-second lower slack covers the time
        // that passes between the click and the check.
        assertTrue(PeaceEngine.endsAt - System.currentTimeMillis() in 890_000L..900_000L)
        click("Sin límite"); assertEquals(0L, PeaceEngine.endsAt)      // no limit: no deadline
        // The timer is set again before a sound starts, so this session runs with a deadline 15
        // minutes ahead.
        click("15 min"); switchOf(Ambient.Fire).performScrollTo().performClick()
        untilSilent(); assertTrue(PeaceEngine.playing)                 // the deadline is still ahead
        PeaceEngine.endsAt = System.currentTimeMillis()                 // the 15 minutes are up
        untilSilent()
        assertFalse(PeaceEngine.playing); assertTrue(PeaceEngine.levels.isEmpty())
        assertEquals(0L, PeaceEngine.endsAt)                           // an old deadline cannot stop the next session
        // When the deadline passes, the engine also stops PeaceService, which is seen here as the
        // next stopped service.
        assertEquals(PeaceService::class.java.name, shadowOf(compose.activity.application).nextStoppedService.component!!.className)
    }

    @Test fun meditationStepsAdvanceWithVoiceAndAmbientUntilItEnds() {
        Voice.release()
        // Without this, the shadow engine reports es-MX as unavailable.
        ShadowTextToSpeech.addLanguageAvailability(Locale("es", "MX"))
        openPeace(); click("Meditación guiada")
        // Chooses the body scan, three minutes and rain in the background. The start button then
        // states the total length.
        click("Escaneo corporal"); click("3"); click("🌧️ Lluvia")
        click("Empezar · 3 min", substring = true)
        waitFor("Acomódate y respira profundo tres veces.")
        // Rain plays under the voice at level 0.45.
        assertEquals(0.45f, PeaceEngine.level(Ambient.Rain))
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)        // the system's engine is ready
        assertEquals("Acomódate y respira profundo tres veces.", tts.lastSpokenText)
        compose.mainClock.autoAdvance = false     // the orb's breathing would run the clock to the end
        // Advancing 14,500 ms moves past the first step, so the second step must be on screen and
        // already spoken.
        compose.mainClock.advanceTimeBy(14_500)
        waitFor("Lleva la atención a tus pies. Nota su peso y su temperatura.")
        assertEquals("Lleva la atención a tus pies. Nota su peso y su temperatura.", tts.lastSpokenText)
        compose.onNode(hasContentDescription("Apagar voz")).performSemanticsAction(SemanticsActions.OnClick)   // the header is scrolled out of view
        compose.mainClock.advanceTimeBy(14_500)
        waitFor("Sube a tus piernas. Déjalas pesadas y relajadas.")
        // Speech was turned off, so the new step appears on screen but lastSpokenText still holds
        // the previous line.
        assertEquals("Lleva la atención a tus pies. Nota su peso y su temperatura.", tts.lastSpokenText)
        // 14.5 s + 14.5 s + 153 s is 182 s, just past the three minutes (180 s). The closing line
        // then shows, rain drops to 0 and playback stops.
        compose.mainClock.advanceTimeBy(153_000)
        waitFor("Bien hecho. Tómate un momento antes de seguir con tu día.")
        assertEquals(0f, PeaceEngine.level(Ambient.Rain)); assertFalse(PeaceEngine.playing)
    }
}
