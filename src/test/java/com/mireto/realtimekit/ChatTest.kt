/*
 * Runs chat scenarios between joined clients of one meeting: public and private text, the
 * character limit, image and file uploads, editing, pinning, deleting and paged history. In each
 * step one client acts, and waitFor polls another client until the change shows. Uploads read
 * their bytes through TestFiles, a content provider that serves in-memory files under content
 * URIs, the way a picker hands them over.
 */
package com.mireto.realtimekit

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.test.core.app.ApplicationProvider
import com.mireto.realtimekit.chat.ChatFileError
import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.ChatTextError
import com.mireto.realtimekit.chat.FileMessage
import com.mireto.realtimekit.chat.ImageMessage
import com.mireto.realtimekit.chat.TextMessage
import com.mireto.realtimekit.chat.models.FetchMessagesResult
import com.mireto.realtimekit.platform.RtkUri
import com.mireto.realtimekit.utils.Result
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Chat through RtkChat: what one client sends, edits, pins or deletes, the other sees. */
class ChatTest : MeetingTest() {
    /**
     * Narrows a client's chat to its text messages; text then finds one by exact body and gives
     * null until that body has arrived.
     */
    private fun RealtimeKitClient.texts() = chat.getMessages().filterIsInstance<TextMessage>()

    private fun RealtimeKitClient.text(body: String) = texts().firstOrNull { it.message == body }

    /**
     * Throws if no joined participant has that name, so it is called only after waitFor has seen
     * the peer.
     */
    private fun RealtimeKitClient.peer(name: String) = participants.joined.first { it.name == name }

    @Test
    fun textToAllAndToOnePeer() {
        val ana = joined("Ana")
        val bea = joined("Bea")
        val cy = joined("Cy")
        waitFor("Ana sees Bea and Cy") { ana.participants.joined.map { it.name }.containsAll(listOf("Bea", "Cy")) }

        assertNull(ana.chat.sendTextMessage("Hello all"))
        waitFor("Bea and Cy get it") { bea.text("Hello all")?.displayName == "Ana" && cy.text("Hello all") != null }

        // The recipient list holds Bea's userId, taken from Ana's view of the participants.
        assertNull(ana.chat.sendTextMessage("Just you", listOf(ana.peer("Bea").userId)))
        fun List<ChatMessage>.justYou() = filterIsInstance<TextMessage>().any { it.message == "Just you" }
        waitFor("Bea gets the private message from Ana") { bea.chat.getPrivateChatMessages(bea.peer("Ana")).justYou() }
        waitFor("Ana keeps it as hers with Bea") { ana.chat.getPrivateChatMessages(ana.peer("Bea")).justYou() }

        assertNull(ana.chat.sendTextMessage("Bye all"))
        waitFor("Cy gets the next public message") { cy.text("Bye all") != null }
        // Checked only after Bye all has arrived, and Ana sent that after the private message.
        assertTrue("Cy got the private message", cy.chat.getPrivateChatMessages().isEmpty())
        assertEquals(listOf("Hello all", "Bye all"), cy.texts().map { it.message })
    }

    @Test
    fun messagePastCharacterLimitIsRefused() {
        val ana = joined("Ana")
        val bea = joined("Bea")
        // One character past the limit, such as 2001 for a limit of 2000, must be refused. The
        // short text that follows shows the client still sends, and Bea's list at the end shows
        // the long one never reached her.
        val error = ana.chat.sendTextMessage("x".repeat(ana.chat.getCharacterLimit() + 1))
        assertTrue("sending reported $error", error is ChatTextError.CharacterLimitExceeded)
        assertNull(ana.chat.sendTextMessage("short"))
        waitFor("Bea gets the short one") { bea.text("short") != null }
        assertEquals(listOf("short"), bea.texts().map { it.message })
    }

    @Test
    fun imageAndFileGoThroughTheUpload() {
        val ana = joined("Ana")
        val bea = joined("Bea")
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        val notes = "agenda: chat".toByteArray()
        val results = CopyOnWriteArrayList<ChatFileError?>()
        // Both sends run at once, so their callbacks may come in either order; the check only
        // needs both to be null.
        ana.chat.sendImageMessage(TestFiles.uri("pic.png", "image/png", png)) { results += it }
        ana.chat.sendFileMessage(TestFiles.uri("notes.txt", "text/plain", notes)) { results += it }
        waitFor("both sent") { results.size == 2 }
        assertEquals(listOf(null, null), results.toList())

        waitFor("Bea gets the image and the file") { bea.chat.getMessages().size == 2 }
        val image = bea.chat.getMessages().filterIsInstance<ImageMessage>().single()
        val file = bea.chat.getMessages().filterIsInstance<FileMessage>().single()
        // Each link is fetched to check that the uploaded bytes match what was sent.
        assertArrayEquals(png, URL(image.link).readBytes())
        assertEquals("notes.txt", file.name)
        // Equals the SIZE column that TestFiles reports, which is the length of the registered
        // bytes.
        assertEquals(notes.size.toLong(), file.size)
        assertArrayEquals(notes, URL(file.link).readBytes())
    }

    @Test
    fun editPinAndDelete() {
        val ana = joined("Ana")
        val bea = joined("Bea")
        assertNull(ana.chat.sendTextMessage("Helo"))
        waitFor("Ana's own copy") { ana.text("Helo") != null }
        // The ID comes from Ana's own copy of the message, which is why the wait above must come
        // first.
        val id = ana.text("Helo")!!.id
        val results = CopyOnWriteArrayList<Any?>()

        ana.chat.editTextMessage(id, "Hello") { results += it }
        // The old body must also be gone, so the edit replaced the message rather than adding
        // another.
        waitFor("Bea sees the edit") { bea.text("Hello")?.isEdited == true && bea.text("Helo") == null }

        ana.chat.pin(id) { results += it }
        waitFor("Bea sees it pinned") { bea.text("Hello")?.pinned == true }
        val pinned = CopyOnWriteArrayList<Result<FetchMessagesResult, String>>()
        // An unpinned message, so the pinned fetch has to filter rather than return the whole
        // chat.
        assertNull(bea.chat.sendTextMessage("not pinned"))
        waitFor("Bea's own copy") { bea.text("not pinned") != null }
        bea.chat.fetchPinnedMessages(limit = 10) { pinned += it }
        waitFor("the pinned page") { pinned.isNotEmpty() }
        assertEquals(listOf(id), ((pinned.single() as Result.Success).value).messages.map { it.id })

        ana.chat.deleteMessage(id) { results += it }
        waitFor("Bea loses it") { bea.chat.getMessages().none { it.id == id } }
        // results gathers the edit, pin and delete callbacks, and three nulls mean all three
        // succeeded.
        waitFor("Ana loses it, all three answered") { ana.chat.getMessages().none { it.id == id } && results.size == 3 }
        assertEquals(listOf(null, null, null), results.toList())
    }

    @Test
    fun pagingWalksBackFromTheNewest() {
        val ana = joined("Ana")
        val bea = joined("Bea")
        // One at a time: sends launched together may reach the socket in any order.
        listOf("one", "two", "three").forEach { body ->
            assertNull(ana.chat.sendTextMessage(body))
            waitFor("Bea gets $body") { bea.text(body) != null }
        }

        // Fetches up to 2 public messages, newest first: from the latest when there is no cursor,
        // otherwise only those created before the given time.
        fun page(client: RealtimeKitClient, before: Long?): FetchMessagesResult {
            val result = CopyOnWriteArrayList<Result<FetchMessagesResult, String>>()
            if (before == null) client.chat.fetchPublicMessages(limit = 2) { result += it } else client.chat.fetchPublicMessages(before, 2) { result += it }
            waitFor("a page") { result.isNotEmpty() }
            return (result.single() as Result.Success).value
        }
        val first = page(bea, null)
        assertEquals(listOf("three", "two"), first.messages.map { (it as TextMessage).message })
        assertTrue(first.hasMore)
        // The cursor is the time of two, the older message of the first page, and it is used from
        // Ana's client. Of one, two and three, only one is older, so the page holds just that
        // message and has no more.
        val second = page(ana, first.messages.last().createdAtMillis)
        assertEquals(listOf("one"), second.messages.map { (it as TextMessage).message })
        assertFalse(second.hasMore)
    }

    /** Files the SDK reads through the content resolver, as a picker hands them over: name, size and type. */
    class TestFiles : ContentProvider() {
        override fun onCreate() = true

        /**
         * Answers with a single row: the display name from the URI's last path segment and the
         * byte count of the registered content. getValue throws for a URI that was never
         * registered.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(uri.lastPathSegment, files.getValue(uri).second.size.toLong())) }

        /**
         * The MIME type given to uri(), or null for an unregistered URI.
         */
        override fun getType(uri: Uri): String? = files[uri]?.first

        override fun insert(uri: Uri, values: ContentValues?): Uri? = null

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

        companion object {
            private const val AUTHORITY = "com.mireto.realtimekit.test.files"
            private val files = HashMap<Uri, Pair<String, ByteArray>>()

            fun uri(name: String, mimeType: String, bytes: ByteArray): RtkUri {
                // Registers a TestFiles instance under AUTHORITY, so content URIs for that
                // authority resolve to it.
                Robolectric.setupContentProvider(TestFiles::class.java, AUTHORITY)
                val uri = Uri.parse("content://$AUTHORITY/$name")
                // files lives in the companion and is shared by every call, so registering the
                // same name again replaces the earlier bytes.
                files[uri] = mimeType to bytes
                // The content itself comes as a stream (a provider's file descriptors don't close on this JVM).
                shadowOf(ApplicationProvider.getApplicationContext<Application>().contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
                return RtkUri(uri)
            }
        }
    }
}
