/*
 * Tests the professionals features against profiles, reviews, busy times and slots written to
 * Firestore with put, reaching each screen as a user would through Buscar. Every test builds a
 * fresh tag and puts it into ids, names and searched text, so a search for the tag lists only that
 * test's profiles. The tall window qualifier keeps more of the long detail screen laid out at
 * once. Helpers format Spanish day chips and epoch millis for the schedule rules, and docs reads
 * back what bookings and reviews wrote.
 */
package org.seltelin.app

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.seltelin.app.data.Repo
import org.seltelin.app.data.SavedPros
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Professionals: browse, save, detail, booking and reviews, against profiles put in the Firestore stand-in. */
@Config(qualifiers = "w480dp-h2400dp")
class ProsTest : AppTest() {
    /**
     * nanoTime in base 36 gives a short value, and JUnit creates a new instance for each test, so
     * each test gets its own tag.
     */
    private val tag = "t" + System.nanoTime().toString(36)
    private val today = LocalDate.now()

    /**
     * The extra pairs are spread after displayName, so a test sets only the fields it checks.
     */
    private fun pro(id: String, name: String, vararg f: Pair<String, Any?>) =
        put("professionalProfiles", id, mapOf("displayName" to name, *f))

    // Every day of the week, one 60-minute slot at 10:00, no minimum notice.
    private val tenOClock = mapOf("days" to (0..6).toList(), "start" to "10:00", "end" to "11:00", "minNotice" to 0)

    /**
     * Clears and then types, so each search replaces the last one. onNode requires exactly one
     * editable field on screen.
     */
    private fun search(text: String) = compose.onNode(hasSetTextAction()).run { performTextClearance(); performTextInput(text) }

    /** Opens a professional from the "Buscar" tab, as a user would. */
    private fun open(name: String) { click("Buscar"); search(tag); click(name); waitFor("Horarios disponibles") }

    /**
     * Formats a day the way its chip reads in Spanish: an abbreviated weekday, the day number and
     * an abbreviated month.
     */
    private fun dayChip(d: LocalDate) = DateTimeFormatter.ofPattern("EEE d MMM", Locale("es")).format(d)
    /**
     * Epoch millis of a local time on a day in the device's zone, the unit in which busy blocks
     * are stored.
     */
    private fun epoch(d: LocalDate, h: Int, m: Int) = d.atTime(h, m).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
    private fun docs(collection: String, f: String, v: Any) =
        runBlocking { db.collection(collection).whereEqualTo(f, v).get().await().documents }
    /**
     * Waits for idle, then keeps the names that are shown. The result follows the argument order,
     * not the screen order, so it checks which names appear, not how they are ordered.
     */
    private fun listed(vararg names: String): List<String> { compose.waitForIdle(); return names.filter { shows(it) } }
    /**
     * Each call takes the next activity the app started, so calls must match link clicks one for
     * one.
     */
    private fun nextIntent(): Intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    @Test fun browseShowsPublishedProsWithRatingSearchChipsFiltersAndEmptyState() {
        val a = "Lucía $tag"; val b = "Mario $tag"; val c = "Oculta $tag"
        pro("$tag-a", a, "area" to "Oaxaca$tag", "topics" to listOf("Estrés"), "modality" to "en línea")
        pro("$tag-b", b, "specialty" to "pareja", "modality" to "presencial", "status" to "approved", "acceptsBookings" to true)
        pro("$tag-c", c, "status" to "draft")
        // Ratings 5, 4 and 4 plus one null. The null is not counted, giving (5+4+4)/3 = 4.33,
        // shown as ★ 4.3 (3).
        listOf(5L, 4L, 4L, null).forEachIndexed { i, r -> put("professionalReviews", "$tag-r$i", mapOf("profileId" to "$tag-a", "rating" to r)) }
        click("Buscar"); search(tag); waitFor(a)
        // c has status draft and stays hidden, while a, which has no status, and b, which is
        // approved, are both listed.
        assertEquals(listOf(a, b), listed(a, b, c))
        assertTrue(shows("★ 4.3 (3)"))
        // The search matches the area field regardless of case: lower-case oaxaca finds Oaxaca.
        search("oaxaca$tag"); assertEquals(listOf(a), listed(a, b))
        search(tag)
        // Each chip is clicked a second time after its check, which clears it before the next
        // filter.
        click("En línea"); assertEquals(listOf(a), listed(a, b)); click("En línea")
        // Con agenda keeps only b, the profile with acceptsBookings true.
        click("Con agenda"); assertEquals(listOf(b), listed(a, b)); click("Con agenda")
        click("Estrés"); assertEquals(listOf(a), listed(a, b)); click("Estrés")
        // This topic chip matches b's specialty, pareja.
        click("Pareja y familia"); assertEquals(listOf(b), listed(a, b)); click("Pareja y familia")
        // Mezclar changes the order but must keep both profiles. Because listed follows argument
        // order, only membership is compared.
        click("Mezclar"); assertEquals(listOf(a, b), listed(a, b))
        search("nadie$tag")
        assertTrue(shows("No encontramos especialistas con esa búsqueda. Prueba con otro tema o quita filtros."))
    }

    @Test fun savedAndRecentlyViewedProsAreKeptAcrossARestart() {
        val name = "Sara $tag"
        pro("$tag-s", name)
        open(name)
        compose.onNodeWithContentDescription("Guardar").performClick()
        compose.onNodeWithContentDescription("Volver").performClick()
        // A new process: SavedPros forgets what it holds and reads its file again.
        compose.runOnUiThread {
            // loaded is private, so reflection sets it to false. This runs on the UI thread
            // together with the two clears, so no screen reads the lists halfway through.
            SavedPros::class.java.getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(SavedPros, false)
            SavedPros.saved.clear(); SavedPros.recent.clear()
        }
        click("Inicio"); click("Buscar")
        waitFor("Vistos hace poco")
        click("Guardados", substring = true)
        waitFor(name)
        // saved holds profile ids, not display names.
        assertEquals("$tag-s", SavedPros.saved.first())
        click(name); waitFor("Horarios disponibles")
        compose.onNodeWithContentDescription("Quitar de guardados").performClick()
        compose.waitForIdle()
        // The lists are stored as strings under saved and recent. After unsaving, the id is gone
        // from saved, but it still leads recent as the last profile viewed.
        val prefs = ctx.getSharedPreferences("anx_saved_pros", Context.MODE_PRIVATE)
        assertFalse("$tag-s" in prefs.getString("saved", "")!!)
        assertTrue(prefs.getString("recent", "")!!.startsWith("$tag-s"))
    }

    @Test fun detailShowsServicesReviewsSlotsSolidarityAndOpensItsLinks() {
        val name = "Elena $tag"
        pro("$tag-d", name, "professions" to listOf("Psicóloga"), "modality" to "presencial", "acceptsBookings" to true,
            "services" to listOf(mapOf("name" to "Terapia individual", "price" to 600L)), "schedule" to tenOClock,
            "address" to "Calle Roble 12, Puebla", "videoUrl" to "https://video.example/$tag", "phone" to "+52 55 1111 2222",
            "acceptsPhoneBooking" to true, "bookingUrl" to "https://agenda.example/$tag",
            "solidarity" to mapOf("enabled" to true, "perMonth" to 2L, "price" to 150L), "bannerScene" to "isla")
        put("professionalReviews", "$tag-dr", mapOf("profileId" to "$tag-d", "authorName" to "Rosa", "rating" to 5L, "text" to "Me escuchó $tag"))
        // Two solidarity places, one held by a request made today: one is left.
        put("scarcitySettings", "solidarityQuota", mapOf("max" to 2L))
        put("solidarityHolds", "$tag-dh", mapOf("profileId" to "$tag-d", "appointmentSlug" to "solicited", "createdAt" to Timestamp.now()))
        open(name)
        // Because tenOClock has no minimum notice, every day offers 10:00, and the chip for the
        // day after tomorrow must be listed.
        for (t in listOf("Psicóloga", "Terapia individual", "$600", "★ 5.0 (1)", "Me escuchó $tag", "Quedan 1 lugares", dayChip(today.plusDays(2)), "10:00"))
            assertTrue(t, shows(t))
        click(" Conóceme en video"); assertEquals("https://video.example/$tag", nextIntent().dataString)
        // The spaces in the phone number are dropped in the tel: Uri.
        click(" Llamar para agendar"); nextIntent().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:+525511112222", it.dataString) }
        click("Agendar en su sitio"); assertEquals("https://agenda.example/$tag", nextIntent().dataString)
        compose.onNodeWithContentDescription("Abrir en mapas").performClick()
        // The map link is a geo:0,0 query whose text starts with the address.
        assertTrue(nextIntent().dataString!!.startsWith("geo:0,0?q=Calle"))
        click(" Compartir perfil")
        // Sharing goes through a chooser, so the intent that is actually sent is the chooser's
        // EXTRA_INTENT.
        val shared = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("$name · Psicóloga"))
    }

    @Test fun bookingASlotWritesTheSlotAndAPendingAppointmentThatShowsInMyList() {
        val me = signUp()
        val name = "Irene $tag"; val day = today.plusDays(2)
        // Two services and two payment methods give the booking form real choices. The solidarity
        // option is enabled without a price.
        pro("$tag-b", name, "modality" to "híbrida", "acceptsBookings" to true, "schedule" to tenOClock,
            "services" to listOf(mapOf("name" to "Primera consulta", "price" to 700L), mapOf("name" to "Seguimiento", "price" to 500L)),
            "paymentMethods" to listOf("efectivo", "transferencia"), "solidarity" to mapOf("enabled" to true, "perMonth" to 1L))
        open(name)
        click(dayChip(day)); click("10:00")
        // The clicks pick the second service, in person out of the hybrid modality, a reason, a
        // visit that is not the first, transfer payment and the solidarity rate. The stored values
        // below carry the same choices in lower case.
        for (t in listOf("Seguimiento · $500", "Presencial", "Duelo", "Ya he ido", "Transferencia", "Cuota accesible")) click(t)
        field("Teléfono").performTextInput("5512345678")
        click("Confirmar cita")
        waitFor("Mis citas"); waitFor(name)
        assertTrue(shows("· Seguimiento", substring = true))
        val a = docs("appointments", "patientUid", me).single()
        // The slot id is the profile id, an underscore, the ISO day without dashes and the time
        // without its colon, so 10:00 on that day ends in the digits 1000.
        val slotId = "$tag-b_" + day.toString().replace("-", "") + "1000"
        // Only these keys are compared, so any other fields the app writes cannot break the check.
        assertEquals(mapOf("profileId" to "$tag-b", "day" to day.toString(), "time" to "10:00", "service" to "Seguimiento",
            "modality" to "presencial", "reason" to "Duelo", "firstVisit" to false, "paymentMethod" to "transferencia",
            "solidarity" to true, "phone" to "5512345678", "status" to "pending", "slotId" to slotId, "patientName" to "Ana"),
            a.data!!.filterKeys { it in listOf("profileId", "day", "time", "service", "modality", "reason", "firstVisit",
                "paymentMethod", "solidarity", "phone", "status", "slotId", "patientName") })
        // The slot document records who holds it. The taken-slot test below relies on that holder
        // to refuse a second booking.
        assertEquals(me, runBlocking { db.collection("appointmentSlots").document(slotId).get().await() }.getString("holderUid"))
    }

    @Test fun aReviewAfterACompletedAppointmentShowsOnTheDetail() {
        val me = signUp(name = "Marta López")
        val name = "Paula $tag"
        pro("$tag-r", name)
        // A completed appointment with this profile is what opens the review form, and its id must
        // end up on the review.
        put("appointments", "$tag-ra", mapOf("patientUid" to me, "profileId" to "$tag-r", "status" to "completed", "day" to "2024-03-01", "time" to "10:00"))
        open(name)
        click("Escribir mi opinión")
        // The fourth star is found by its description, 4 de 5.
        compose.onNodeWithContentDescription("4 de 5").performClick()
        field("Cuéntanos cómo te fue (opcional)").performTextInput("Muy clara $tag")
        click("Publicar")
        waitFor("Muy clara $tag")
        // Only the first word of the author's name is shown next to the review.
        assertTrue(shows("★ 4.0 (1)") && shows(" Marta"))
        assertEquals("$tag-ra", docs("professionalReviews", "profileId", "$tag-r").single().getString("appointmentId"))
    }

    // ---- Rules the jobs rest on ----

    @Test fun freeSlotsLeaveOutBusyBlocksTakenSlotsClosedDaysAndTheMinimumNotice() {
        // With a minimum notice of 2 × 24 × 60 = 2,880 minutes, today plus 3 is the first day that
        // is fully bookable.
        val d = today.plusDays(3)
        val name = "Nora $tag"
        // Weekdays use value % 7, so Sunday is 0 and Monday is 1. The weekday of today plus 5 is
        // removed from days, and today plus 4 is skipped by date.
        pro("$tag-f", name, "acceptsBookings" to true, "schedule" to mapOf(
            "days" to (0..6).filter { it != today.plusDays(5).dayOfWeek.value % 7 }, "start" to "09:00", "end" to "14:00",
            "slotMinutes" to 60, "minNotice" to 2 * 24 * 60, "skip" to listOf(today.plusDays(4).toString())))
        // On day d, the block runs from 9:00 to 10:00, the manual range 10:30 to 10:45 falls
        // inside the 10:00 hour, and the weekly range covers 11:00 to 12:00.
        put("professionalBusy", "$tag-f", mapOf(
            "blocks" to listOf(epoch(d, 9, 0), epoch(d, 10, 0)),
            "manual" to listOf(mapOf("start" to epoch(d, 10, 30), "end" to epoch(d, 10, 45))),
            "weekly" to listOf(mapOf("day" to d.dayOfWeek.value % 7, "start" to "11:00", "end" to "12:00"))))
        put("appointmentSlots", "$tag-f_x", mapOf("profileId" to "$tag-f", "day" to d.toString(), "time" to "12:00"))
        open(name)
        // Today and tomorrow are too soon (the day after, only partly); +4 is closed; +5 is not a working day.
        val chips = listOf(0L, 1L, 3L, 4L, 5L, 6L).map { today.plusDays(it) }.filter { shows(dayChip(it)) }
        assertEquals(listOf(d, today.plusDays(6)), chips)
        click(dayChip(d))
        // 60-minute slots from 09:00 to 14:00 give the hours 9 to 13. Busy times remove 9, 10 and
        // 11, and the taken slot removes 12, which leaves 13:00.
        assertEquals(listOf("13:00"), listOf("09:00", "10:00", "11:00", "12:00", "13:00").filter { shows(it) })
    }

    @Test fun aSlotTakenMeanwhileIsRefusedAndNoLongerOffered() {
        val me = signUp()
        val name = "Olga $tag"; val day = today.plusDays(2)
        pro("$tag-t", name, "modality" to "en línea", "acceptsBookings" to true,
            "schedule" to tenOClock + ("days" to listOf(day.dayOfWeek.value % 7)))
        open(name)
        click(dayChip(day)); click("10:00")
        click("Sí, primera vez")
        val slotId = "$tag-t_" + day.toString().replace("-", "") + "1000"
        // Another holder takes the slot after it has been chosen but before the booking is
        // confirmed.
        put("appointmentSlots", slotId, mapOf("profileId" to "$tag-t", "day" to day.toString(), "time" to "10:00", "holderUid" to "otra"))
        click("Confirmar cita")
        waitFor("Ese horario ya lo tomó alguien más. Elige otro.")
        // The refusal writes no appointment and leaves the slot with its holder.
        assertTrue(docs("appointments", "patientUid", me).isEmpty())
        assertEquals("otra", runBlocking { db.collection("appointmentSlots").document(slotId).get().await() }.getString("holderUid"))
        compose.onNodeWithContentDescription("Volver").performClick()
        waitFor("Horarios disponibles")
        // The only slot on that day is now gone, so its chip is no longer offered.
        assertFalse(shows(dayChip(day)))
    }

    @Test fun onlyACompletedAppointmentWithThatProLetsAPatientReview() {
        val me = signUp()
        val name = "Rita $tag"
        pro("$tag-n", name)
        // One appointment is with this profile but only confirmed; the other is completed but with
        // a different profile. Neither allows a review.
        put("appointments", "$tag-n1", mapOf("patientUid" to me, "profileId" to "$tag-n", "status" to "confirmed"))
        put("appointments", "$tag-n2", mapOf("patientUid" to me, "profileId" to "$tag-other", "status" to "completed"))
        open(name)
        click("Escribir mi opinión")
        waitFor("Solo pueden opinar", substring = true)
        assertFalse(shows("Publicar"))
        // Calling Repo.addReview directly shows the rule also holds outside the screen: it fails
        // with IllegalStateException, and no review is written.
        val refused = runCatching { runBlocking { Repo.addReview("$tag-n", 5, "hola", "Ana") } }.exceptionOrNull()
        assertTrue(refused is IllegalStateException)
        assertTrue(docs("professionalReviews", "profileId", "$tag-n").isEmpty())
    }
}
