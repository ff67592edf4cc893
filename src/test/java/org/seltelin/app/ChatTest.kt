/*
 * Tests the chat list and conversation screens through the UI, then the chat helpers directly:
 * ChatSeen's unread rule, chatThreads and chatPair grouping, emitSortedMessages merging, and
 * loadChatPhoto. UI tests seed appointments and their messages subcollections. msg stores the role
 * in senderUid as well, so seeded messages never carry the signed-in uid. Thread starts build on
 * t0, ten days back, so they lie before any live message.
 */
package org.seltelin.app

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.google.firebase.Timestamp
import java.time.Duration
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.seltelin.app.data.Appt
import org.seltelin.app.data.Msg
import org.seltelin.app.ui.ChatSeen
import org.seltelin.app.ui.chatPair
import org.seltelin.app.ui.chatThreads
import org.seltelin.app.ui.emitSortedMessages
import org.seltelin.app.ui.loadChatPhoto

class ChatTest : AppTest() {
    /**
     * Computed once per test instance, so every start and message time in a test is relative to
     * the same instant.
     */
    private val t0 = Instant.now().minus(Duration.ofDays(10))

    private fun appt(id: String, uid: String, pro: String, start: Instant, status: String = "confirmed") =
        put("appointments", id, mapOf(
            "profileId" to "p_$pro", "profileName" to pro, "patientUid" to uid, "status" to status,
            "modality" to "en línea", "startAt" to Timestamp(Date.from(start)),
        ))

    private fun msg(apptId: String, id: String, role: String, text: String, at: Instant) =
        put("appointments/$apptId/messages", id, mapOf("senderUid" to role, "role" to role, "text" to text, "createdAt" to Timestamp(Date.from(at))))

    @Test fun chatsListMarksUnreadThreadsAndOpeningOneMarksItRead() {
        val uid = signUp()
        appt("u1_$uid", uid, "Dra. Ana", t0)
        // A message from the professional one minute old, newer than any read mark for a fresh
        // thread, so it counts as unread.
        msg("u1_$uid", "m1", "pro", "¿Cómo sigues?", Instant.now().minusSeconds(60))
        click("Chats")
        waitFor("¿Cómo sigues?")
        assertTrue(shows("1"))                                  // the unread thread's badge on the Chats tab
        click("Dra. Ana")
        waitFor("Escribe un mensaje")
        // The back arrow is found by its content description, since it has no text.
        compose.onNode(hasContentDescription("Volver")).performClick()
        waitFor("¿Cómo sigues?")
        assertFalse(shows("1"))                                 // opening the chat marked it read
    }

    @Test fun chatShowsBothThreadsInOrderLiveAndSendsAsThePatient() {
        val uid = signUp()
        appt("c1_$uid", uid, "Dr. Río", t0)
        // Same professional a week later: both appointments become one conversation, with the
        // older thread's messages first.
        appt("c2_$uid", uid, "Dr. Río", t0.plus(Duration.ofDays(7)))
        msg("c1_$uid", "a", "pro", "Primer hilo", t0.plusSeconds(60))
        msg("c2_$uid", "b", "patient", "Segundo hilo", t0.plus(Duration.ofDays(7)).plusSeconds(60))
        click("Chats"); click("Dr. Río")
        waitFor("Segundo hilo")
        assertTrue(shows("Solo tú y tu especialista ven este chat", substring = true))
        // Compares vertical positions in the root, so a smaller top means shown higher, that is,
        // earlier.
        val top = { s: String -> compose.onNode(hasText(s)).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("Primer hilo") < top("Segundo hilo"))
        // Written while the screen is open, so its appearance shows the conversation updates live.
        msg("c2_$uid", "c", "pro", "Respuesta en vivo", Instant.now())
        waitFor("Respuesta en vivo")
        compose.onNode(hasSetTextAction()).performTextInput("Gracias")
        compose.onNode(hasContentDescription("Enviar")).performClick()
        waitFor("Gracias")
        // single() asserts exactly one message with this text; it carries the signed-in uid, not a
        // role, as its sender.
        val sent = runBlocking { db.collection("appointments/c2_$uid/messages").whereEqualTo("text", "Gracias").get().await() }.documents.single()
        assertEquals("patient", sent.getString("role")); assertEquals(uid, sent.getString("senderUid"))
    }

    // Unread marks: only the professional's newer messages; opening the chat reads them.
    @Test fun chatSeenCountsOnlyNewerMessagesOfTheProfessional() {
        // Loads ChatSeen's stored read marks from ctx before any check.
        ChatSeen.load(ctx)
        // A nanoTime id has no stored read mark, so the checks start from an unread thread.
        val id = "seen_${System.nanoTime()}"
        val past = Instant.now().minusSeconds(5)
        // Unread needs a message from the professional with a time: a patient's message, a message
        // without createdAt and a null message are all read.
        assertTrue(ChatSeen.isUnread(id, Msg("1", "p", "pro", "hola", past)))
        assertFalse(ChatSeen.isUnread(id, Msg("1", "u", "patient", "hola", past)))
        assertFalse(ChatSeen.isUnread(id, Msg("1", "p", "pro", "hola", null)))
        assertFalse(ChatSeen.isUnread(id, null))
        // After markRead, a message from five seconds ago is read but one five seconds ahead is
        // not, so the message time is compared with the moment of reading.
        ChatSeen.markRead(ctx, id)
        assertFalse(ChatSeen.isUnread(id, Msg("1", "p", "pro", "hola", past)))
        assertTrue(ChatSeen.isUnread(id, Msg("2", "p", "pro", "otra", Instant.now().plusSeconds(5))))
    }

    // The threads of one professional are shown together, sorted by time, a message without a time last.
    @Test fun threadsOfOneProfessionalAreMergedInOrder() {
        // Builds an Appt whose profileId and profileName are both pro, starting the given number
        // of days after t0.
        fun a(id: String, pro: String, days: Long, status: String = "confirmed") = Appt(id, pro, pro, "u", "", "", "", "en línea", "", "", "",
            "", "", null, "", 50, "", "", "", "", status, "", t0.plus(Duration.ofDays(days)), null, null)
        val list = listOf(a("3", "p1", 3), a("1", "p1", 1, "completed"), a("2", "p2", 2), a("4", "p1", 4, "cancelled"), a("5", "p1", 5, "pending"))
        // The cancelled "4" and the pending "5" are left out; p1's confirmed "3" and completed "1"
        // form one thread in start order, p2's "2" another.
        assertEquals(listOf(listOf("1", "3"), listOf("2")), chatThreads(list).map { th -> th.map { it.id } })
        // Selecting "3" gives p1's threads without the pending "5"; selecting the pending "5" adds
        // it after them by start, and null gives an empty list.
        assertEquals(listOf("1", "3"), chatPair(list, list[0]).map { it.id })
        assertEquals(listOf("1", "3", "5"), chatPair(list, list[4]).map { it.id })
        assertEquals(emptyList<Appt>(), chatPair(list, null))

        // A message sec seconds after t0, or with no time when sec is null.
        fun m(id: String, sec: Long?) = Msg(id, "", "pro", id, sec?.let { t0.plusSeconds(it) })
        val merged = runBlocking {
            // The two lists are merged by time: "c" and "d" tie at 30 s and keep the order of
            // their lists, and the untimed "late" goes last.
            flow { emitSortedMessages(arrayOf(listOf(m("a", 10), m("late", null), m("c", 30)), listOf(m("b", 20), m("d", 30)))) }.single()
        }
        assertEquals(listOf("a", "b", "c", "d", "late"), merged.map { it.id })
    }

    // The chat's photo is the professional's photoUrl; a profile without one leaves it blank.
    @Test fun chatPhotoComesFromTheProfessionalsProfile() {
        val pro = "ph_${System.nanoTime()}"
        put("professionalProfiles", pro, mapOf("displayName" to "Dra. Foto", "photoUrl" to "https://example.org/f.jpg"))
        // Only profileId affects the photo lookup; every other field is a blank.
        fun a(profileId: String) = Appt("x", profileId, "", "", "", "", "", "", "", "", "", "", "", null, "", 0, "", "", "", "", "confirmed", "", t0, null, null)
        val url = mutableStateOf<String?>(null)
        // loadChatPhoto writes its result into the given state rather than returning it.
        runBlocking { loadChatPhoto(a(pro), url) }
        assertEquals("https://example.org/f.jpg", url.value)
        // A profile id with no document sets an empty string, replacing the earlier URL rather
        // than leaving it.
        runBlocking { loadChatPhoto(a("none_$pro"), url) }
        assertEquals("", url.value)
    }
}
