/*
 * Drives the meeting's chat screen under Robolectric against a second client that joins the same
 * meeting through the SDK, and checks that text, images and files travel both ways and that edit,
 * pin and delete reach the other side. The private helpers do the UI work: they open the chat from
 * the options sheet, find a message row by its shown text, type and send, long-press a row, and
 * answer the system content picker with a temporary file. Each test opens the host's meeting
 * screen, then joins the other client, then opens the chat. Delivery is asynchronous, so the tests
 * wait on both the UI and the other client's message list before asserting.
 */
package com.mireto.realtimekit.ui

import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.mireto.realtimekit.ChatTest.TestFiles
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.chat.FileMessage
import com.mireto.realtimekit.chat.ImageMessage
import com.mireto.realtimekit.chat.TextMessage
import com.mireto.realtimekit.ui.screens.RtkMeetingActivity
import com.mireto.realtimekit.ui.screens.chat.ChatMessageActionsBottomSheet
import com.mireto.realtimekit.ui.screens.chat.RtkChatFragment
import com.mireto.realtimekit.ui.screens.chat.RtkImageViewerActivity
import com.mireto.realtimekit.ui.screens.meetingoptions.RtkMeetingOptionBottomSheet
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The chat, opened from the meeting options: what the user sends, Bea's client gets, and the other way round. */
class ChatUiTest : UiTest() {
    /**
     * The rule annotation goes on the getter, which JUnit accepts as a public rule method; each
     * test gets fresh files that are removed after it.
     */
    @get:Rule
    val temp = TemporaryFolder()

    /**
     * Read through the getter on each use; the tests use it for the application's started-activity
     * shadow and for the download service.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Gives the first text message whose body equals [body] exactly, or null while none has
     * arrived. The tests call it on the other client and on the UI's own client.
     */
    private fun RealtimeKitClient.text(body: String) = chat.getMessages().filterIsInstance<TextMessage>().firstOrNull { it.message == body }

    /** The chat, opened by the options sheet's chat row. */
    private fun openChat(meeting: RtkMeetingActivity, opts: RtkMeetingOptionBottomSheet = options(meeting)): RtkChatFragment {
        // Pressing the chat row opens the chat; the generic sheet lookup takes its type from this
        // function's return type.
        press(opts.requireView().findViewById(R.id.rlChat))
        return sheet(meeting)
    }

    /** The shown message row that shows [text]. */
    private fun row(chat: RtkChatFragment, text: String): View? {
        // Only the list's attached children are searched, so a message scrolled out of the list is
        // not found and this returns null.
        val list = chat.requireView().findViewById<RecyclerView>(R.id.chat_messages_recycler_view)
        // A row matches when any shown TextView inside it has exactly [text], whether that is the
        // body, a file name or another label.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> views(row) { it is TextView && it.isShown && it.text.toString() == text }.isNotEmpty() }
    }

    private fun send(chat: RtkChatFragment, text: String) {
        // The text is set straight on the field and then sent with the button; the first test
        // checks afterwards that sending clears the field.
        chat.requireView().findViewById<EditText>(R.id.chat_edit_text_message).setText(text)
        press(chat.requireView().findViewById(R.id.chat_button_send))
    }

    private fun longPress(view: View) {
        // Fails at once with the view's class name when the row is hidden, instead of
        // long-pressing something the user could not reach.
        check(view.isShown) { "${view.javaClass.simpleName} is not shown" }
        view.performLongClick()
        // The condition holds from the start; the wait is there for the actions sheet the press
        // opens, which callers look up right after.
        waitFor("the long press") { true }
    }

    /** Presses [button] of the chat and answers the picker it starts, as the system does, with [file]. */
    private fun pick(meeting: RtkMeetingActivity, chat: RtkChatFragment, button: Int, file: File, mimeType: String) {
        // Pressing the attach button starts the picker; Robolectric records the start instead of
        // running another app.
        press(chat.requireView().findViewById(button))
        val picker = shadowOf(meeting).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // The picked content is built from the test file's name, MIME type and bytes, so the
        // upload can be compared byte for byte later.
        val picked = TestFiles.uri(file.name, mimeType, file.readBytes()).inner
        // Delivers RESULT_OK with the picked URI to the activity, as the system would once the
        // user chose a file.
        shadowOf(meeting).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
    }

    @Test
    fun textBothWaysAndTheUnreadDot() {
        val meeting = openMeeting("Host")
        val bea = joined("Bea")
        // The test expects null back from the send.
        assertNull(bea.chat.sendTextMessage("Are you there?"))
        // The dot on the options sheet is checked next, so the message must first reach the UI's
        // own client.
        waitFor("the message reaches the UI's client") { RealtimeKitUIBuilder.getRealtimeKitUI().meeting.text("Are you there?") != null }

        val opts = options(meeting)
        assertTrue("the new-chat dot shows", opts.requireView().findViewById<View>(R.id.newChat).isShown)
        val chat = openChat(meeting, opts)
        // The row must also show the sender's name, not only the body.
        waitFor("Bea's message in the chat") { row(chat, "Are you there?")?.let { views(it) { v -> v is TextView && v.text.toString() == "Bea" }.isNotEmpty() } == true }

        send(chat, "Yes, here")
        // The reply carries the name the host's meeting was opened with.
        waitFor("Bea gets the reply") { bea.text("Yes, here")?.displayName == "Host" }
        waitFor("the reply in the chat") { row(chat, "Yes, here") != null }
        assertEquals("the input is cleared", "", chat.requireView().findViewById<EditText>(R.id.chat_edit_text_message).text.toString())

        press(chat.requireView().findViewById(R.id.header_button_close))
        waitFor("the chat closes") { fragment<RtkChatFragment>(meeting) == null }
        // Closing the chat clears the dot on the same options sheet that was opened before the
        // chat.
        assertFalse("the new-chat dot is cleared", opts.requireView().findViewById<View>(R.id.newChat).isShown)
    }

    @Test
    fun imageAndFileBothWaysTheViewerAndTheDownload() {
        val meeting = openMeeting("Host")
        val bea = joined("Bea")
        val chat = openChat(meeting)
        // A real 2x2 RGB PNG is written, so the image viewer later has something it can decode.
        val png = temp.newFile("pic.png").also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it) }
        val notes = temp.newFile("notes.txt").apply { writeText("agenda: chat") }

        pick(meeting, chat, R.id.chat_button_attach_image, png, "image/png")
        waitFor("Bea gets the image") { bea.chat.getMessages().any { it is ImageMessage } }
        // single() also checks that exactly one image was delivered.
        val image = bea.chat.getMessages().filterIsInstance<ImageMessage>().single()
        assertEquals("Host", image.displayName)
        // Reading the link back checks that the uploaded bytes arrive unchanged.
        assertArrayEquals(png.readBytes(), URL(image.link).readBytes())

        pick(meeting, chat, R.id.chat_button_attach_file, notes, "text/plain")
        waitFor("Bea gets the file") { bea.chat.getMessages().any { it is FileMessage } }
        val file = bea.chat.getMessages().filterIsInstance<FileMessage>().single()
        // The file keeps the name of the picked file.
        assertEquals("notes.txt", file.name)
        assertArrayEquals(notes.readBytes(), URL(file.link).readBytes())

        // The user's own image, pressed, opens in the viewer.
        lateinit var shown: View
        waitFor("the image in the chat") {
            // The view is kept in the lateinit variable so that it can be pressed once the wait
            // ends.
            views(chat.requireView()) { it.id == R.id.chat_image_message_image_view && it.isShown }.firstOrNull()?.also { shown = it } != null
        }
        press(shown)
        // The viewer start is recorded on the application's shadow, and its intent is taken from
        // there.
        val viewer = shadowOf(app).nextStartedActivity
        assertEquals(RtkImageViewerActivity::class.java.name, viewer.component?.className)
        // The viewer receives the same link that the other client got for the image.
        assertEquals(image.link, viewer.getStringExtra("image_url"))
        // The viewer is built from the recorded intent and driven through its setup, so it loads
        // the image as it would on a device.
        val viewerActivity = Robolectric.buildActivity(RtkImageViewerActivity::class.java, viewer).setup().get()
        waitFor("the viewer shows the image") { viewerActivity.findViewById<ImageView>(R.id.image_viewer_image_view).drawable != null }

        // Bea's file shows as a row the user can download.
        bea.chat.sendFileMessage(TestFiles.uri("minutes.txt", "text/plain", "minutes".toByteArray())) {}
        lateinit var download: View
        waitFor("Bea's file in the chat") {
            row(chat, "minutes.txt")?.findViewById<View>(R.id.rtkimagebutton_chat_file_message_download)?.also { download = it } != null
        }
        press(download)
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Exactly one download request is queued by the press.
        assertEquals(1, downloads.requestCount)
        val link = bea.chat.getMessages().filterIsInstance<FileMessage>().single { it.name == "minutes.txt" }.link
        // The queued request's URI equals the file message's link, as the other client sees it.
        assertEquals(link, shadowOf(downloads.getRequest(0)).uri.toString())
    }

    @Test
    fun ownMessageIsEditedPinnedAndDeletedFromItsActions() {
        val meeting = openMeeting("Host")
        val bea = joined("Bea")
        val chat = openChat(meeting)
        // The misspelt body is what the edit below corrects.
        send(chat, "Helo")
        waitFor("Bea gets it") { bea.text("Helo") != null }
        // The id is kept because the delete is later checked by id, once the body no longer
        // matches.
        val id = bea.text("Helo")!!.id

        // Waits for the row, long-presses it and returns the actions sheet it opens.
        fun actions(text: String): View {
            lateinit var row: View
            waitFor("the row $text") { row(chat, text)?.also { row = it } != null }
            longPress(row)
            return sheet<ChatMessageActionsBottomSheet>(meeting).requireView()
        }
        // Both edit and delete open a dialog; this takes the latest one and asserts that it is
        // showing.
        fun confirm(): AlertDialog = (ShadowDialog.getLatestDialog() as AlertDialog).also { assertTrue(it.isShowing) }

        press(actions("Helo").findViewById(R.id.rlChatEdit))
        val edit = confirm()
        // The edit dialog must hold exactly one text field, or single() fails.
        views(edit.window!!.decorView) { it is EditText }.single().let { (it as EditText).setText("Hello") }
        press(edit.getButton(AlertDialog.BUTTON_POSITIVE))
        waitFor("Bea sees the edit") { bea.text("Hello")?.isEdited == true }
        // The edited row shows a label marking the edit.
        waitFor("the edited row") { row(chat, "Hello")?.findViewById<View>(R.id.chat_message_edited_label)?.isShown == true }

        press(actions("Hello").findViewById(R.id.rlChatPin))
        waitFor("Bea sees it pinned") { bea.text("Hello")?.pinned == true }
        // The pinned message also shows in the pinned container above the list.
        waitFor("the pinned bar shows it") {
            views(chat.requireView().findViewById(R.id.chat_pinned_messages_container)) { it is TextView && it.isShown && it.text.toString() == "Hello" }.isNotEmpty()
        }

        press(actions("Hello").findViewById(R.id.rlChatDelete))
        // Deleting needs a confirmation, given with the dialog's positive button.
        press(confirm().getButton(AlertDialog.BUTTON_POSITIVE))
        waitFor("Bea loses it") { bea.chat.getMessages().none { it.id == id } }
        // The row disappears from the host's chat as well.
        waitFor("the row goes") { row(chat, "Hello") == null }
    }

    @Test
    fun othersMessagesOfferOnlyThePin() {
        val meeting = openMeeting("Host")
        val bea = joined("Bea")
        val chat = openChat(meeting)
        // The test expects null back from the send.
        assertNull(bea.chat.sendTextMessage("from Bea"))
        lateinit var row: View
        waitFor("Bea's row") { row(chat, "from Bea")?.also { row = it } != null }
        longPress(row)
        val sheet = sheet<ChatMessageActionsBottomSheet>(meeting).requireView()
        // On another user's message only the pin action is shown; edit and delete are hidden.
        assertTrue(sheet.findViewById<View>(R.id.rlChatPin).isShown)
        assertFalse(sheet.findViewById<View>(R.id.rlChatEdit).isShown)
        assertFalse(sheet.findViewById<View>(R.id.rlChatDelete).isShown)
        // A turn recreates the sheet without its message, and it closes; the call stays.
        val turned = turn()
        waitFor("the actions sheet closes") { fragment<ChatMessageActionsBottomSheet>(turned) == null }
        // The turned activity is not finishing, so the call goes on.
        assertFalse(turned.isFinishing)
    }
}
