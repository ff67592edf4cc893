/*
 * Shows the meeting's chat and lets the local user post to it. The meeting comes from
 * RealtimeKitUIBuilder on first use. onViewCreated wires the views and permissions, then registers
 * a chat listener that stays until onDestroyView. The first load and every chat update go through
 * refreshMessages, which merges public and private messages, hands them to ChatMessageListAdapter
 * and rebuilds the pinned bar. Text is sent from the send button, images and files through the two
 * content pickers, whose errors come back to onFileResult; adapter callbacks open the image
 * viewer, the download manager or the message actions sheet.
 */
package com.mireto.realtimekit.ui.screens.chat

import android.app.DownloadManager
import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.chat.ChatFileError
import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.FileMessage
import com.mireto.realtimekit.chat.ImageMessage
import com.mireto.realtimekit.chat.RtkChatEventListener
import com.mireto.realtimekit.chat.TextMessage
import com.mireto.realtimekit.chat.sendFileMessage
import com.mireto.realtimekit.chat.sendImageMessage
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.TextUtils.setMaxLength
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible
import com.mireto.realtimekit.ui.view.RtkImageButton
import com.mireto.realtimekit.ui.view.RtkInputField

/**
 * Chat screen: the public and private messages of the meeting, a bar with the pinned ones, and an
 * input row that sends text, an image or a file through meeting.chat.
 */
class RtkChatFragment : Fragment() {
    /**
     * Resolved on first access, so RealtimeKitUIBuilder.build must have run before this fragment
     * reads it; until then the lateinit realtimeKitUI throws.
     */
    private val meeting: RealtimeKitClient by lazy {
        RealtimeKitUIBuilder.getRealtimeKitUI().meeting
    }

    /** Character counter, shown and coloured by CharLimitTextWatcher near the limit. */
    lateinit var labelCharLimit: TextView

    private lateinit var closeButton: View
    private lateinit var messagesRecyclerView: RecyclerView
    private lateinit var pinnedMessagesContainer: LinearLayout
    private lateinit var messageInput: RtkInputField
    /**
     * These view fields are lateinit and set in onViewCreated, so any code that reads them,
     * including refreshMessages and setBottomSheetEnabled, must run after it.
     */
    private lateinit var chatAdapter: ChatMessageListAdapter

    /** Pickers are registered up front, as the result API requires, and send what was picked. */
    private val imagePicker =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let { meeting.chat.sendImageMessage(it, ::onFileResult) }
        }

    /**
     * A null uri means the picker closed without a choice, and then nothing is sent; both pickers
     * report errors through onFileResult.
     */
    private val filePicker =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let { meeting.chat.sendFileMessage(it, ::onFileResult) }
        }

    /** Chat listeners run on the main thread; every change reloads the whole list. */
    private val chatEventListener =
        object : RtkChatEventListener {
            // The list passed in is ignored; refreshMessages re-reads both public and private
            // messages from meeting.chat.
            override fun onChatUpdates(messages: List<ChatMessage>) {
                refreshMessages()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_rtk_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(tokens.colors.background.shade1000)

        view.findViewById<TextView>(R.id.header_text_view_title).apply {
            text = "Chat"
            setTextColor(tokens.colors.text.onBackground.shade1000)
        }
        // Hidden until a hosting sheet calls setBottomSheetEnabled.
        closeButton = view.findViewById(R.id.header_button_close)
        closeButton.gone()

        labelCharLimit = view.findViewById(R.id.chat_label_char_limit)
        labelCharLimit.gone()

        pinnedMessagesContainer = view.findViewById(R.id.chat_pinned_messages_container)

        chatAdapter = ChatMessageListAdapter(
            onImageClick = { url ->
                startActivity(RtkImageViewerActivity.getIntent(requireContext(), url))
            },
            onDownloadFileClick = ::downloadFile,
            onMessageLongClick = { message ->
                ChatMessageActionsBottomSheet(message).show(childFragmentManager, "ChatMessageActionsBottomSheet")
            },
        )
        messagesRecyclerView = view.findViewById(R.id.chat_messages_recycler_view)
        // stackFromEnd keeps a short list anchored at the bottom, next to the input row.
        messagesRecyclerView.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        messagesRecyclerView.adapter = chatAdapter

        // One limit both caps the input length and drives CharLimitTextWatcher, which is given
        // this fragment so it can reach labelCharLimit.
        val charLimit = meeting.chat.getCharacterLimit()
        messageInput = view.findViewById(R.id.chat_edit_text_message)
        messageInput.setMaxLength(charLimit)
        messageInput.addTextChangedListener(CharLimitTextWatcher(charLimit, this))

        val sendButton = view.findViewById<RtkImageButton>(R.id.chat_button_send)
        val imageButton = view.findViewById<RtkImageButton>(R.id.chat_button_attach_image)
        val fileButton = view.findViewById<RtkImageButton>(R.id.chat_button_attach_file)
        listOf(sendButton, imageButton, fileButton).forEach {
            it.applyDesignTokens(tokens)
            it.backgroundTintList = ColorStateList.valueOf(tokens.colors.background.shade900)
            it.imageTintList = ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
        }
        sendButton.setOnClickListener { sendTextMessage() }

        // Permissions are read only here. Without text permission the input is disabled and send
        // is hidden; without file permission both attach buttons are hidden and never get click
        // listeners.
        val permissions = meeting.localUser.permissions
        if (!permissions.chat.canSendText) {
            messageInput.isEnabled = false
            sendButton.gone()
        }
        if (permissions.chat.canSendFiles) {
            imageButton.setOnClickListener { imagePicker.launch("image/*") }
            fileButton.setOnClickListener { filePicker.launch("*/*") }
        } else {
            imageButton.gone()
            fileButton.gone()
        }

        // The listener calls refreshMessages, so it is added only after the adapter and views
        // exist; the direct refresh then fills the list without waiting for an update.
        meeting.addChatEventListener(chatEventListener)
        refreshMessages()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so a destroyed view stops getting chat
        // updates even while the fragment itself lives on.
        meeting.removeChatEventListener(chatEventListener)
    }

    /**
     * closeButton is set in onViewCreated, so this must not be called before the view exists.
     */
    fun setBottomSheetEnabled(onClick: () -> Unit) {
        closeButton.visible()
        closeButton.setOnClickListener { onClick() }
    }

    private fun sendTextMessage() {
        val text = messageInput.text?.toString().orEmpty()
        // Input that is blank, such as spaces only, is dropped without calling the chat. After an
        // error the text stays in the field so the user can retry; it is cleared only on success.
        if (text.isBlank()) return
        val error = meeting.chat.sendTextMessage(text)
        if (error != null) {
            Toast.makeText(requireContext(), error.message, Toast.LENGTH_SHORT).show()
            return
        }
        messageInput.setText("")
        // The watcher ignores empty text, so the counter is hidden here.
        labelCharLimit.gone()
    }

    private fun onFileResult(error: ChatFileError?) {
        // File results can arrive after the fragment is detached; the isAdded check keeps
        // requireContext, which throws without a context, from being reached then.
        if (error != null && isAdded) {
            Toast.makeText(requireContext(), error.message, Toast.LENGTH_SHORT).show()
        }
    }

    /** Hands the file to the system download manager, which saves it under Downloads. */
    private fun downloadFile(fileName: String, fileLink: String) {
        // Only the part after the last slash of either kind becomes the saved name, and blank, '.'
        // or '..' become 'download'. For example 'docs/report.pdf' saves as 'report.pdf' and
        // 'dir/' as 'download', while the title keeps the full name.
        val safeName = fileName.substringAfterLast('/').substringAfterLast('\\')
            .takeUnless { it.isBlank() || it == "." || it == ".." } ?: "download"
        val request = DownloadManager.Request(Uri.parse(fileLink))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, safeName)
        val downloadManager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(request)
        Toast.makeText(requireContext(), "Downloading $fileName", Toast.LENGTH_SHORT).show()
    }

    /** Public and private messages in the order they were sent. */
    private fun refreshMessages() {
        // Skipped when the fragment is not attached, since building pinned rows calls
        // requireContext.
        if (!isAdded) return
        // sortedBy is stable, so a public and a private message with the same createdAtMillis keep
        // public first: public at 1000 and private at 1000 give [public, private].
        val messages = (meeting.chat.getMessages() + meeting.chat.getPrivateChatMessages())
            .sortedBy { it.createdAtMillis }
        // The scroll to the last item runs in the callback given to submitList, after the new list
        // has gone to the adapter; an empty list skips it.
        chatAdapter.submitList(messages) {
            if (messages.isNotEmpty()) messagesRecyclerView.scrollToPosition(messages.lastIndex)
        }
        // Pinned rows keep the same sorted order, and private messages can be among them.
        refreshPinnedMessages(messages.filter { it.pinned })
    }

    /**
     * Rows are reused in order and found again through their PinnedRowTag; extra rows are removed.
     * Tapping a row scrolls the list to that message.
     */
    private fun refreshPinnedMessages(pinned: List<ChatMessage>) {
        if (pinned.isEmpty()) pinnedMessagesContainer.gone() else pinnedMessagesContainer.visible()
        while (pinnedMessagesContainer.childCount > pinned.size) {
            pinnedMessagesContainer.removeViewAt(pinnedMessagesContainer.childCount - 1)
        }
        // After trimming, childCount is at most pinned.size and rows exist for every lower index,
        // so a missing row is the next one appended. With 2 rows and 4 pinned messages, rows 0 and
        // 1 are reused and rows 2 and 3 are created.
        pinned.forEachIndexed { index, message ->
            val row = pinnedMessagesContainer.getChildAt(index) ?: createPinnedRow()
            val tag = row.tag as PinnedRowTag
            tag.sender.text = message.displayName
            tag.preview.text = when (message) {
                is TextMessage -> message.message
                is ImageMessage -> "Image"
                is FileMessage -> message.name
                else -> ""
            }
            // The listener is replaced on each refresh so it holds the current message. The
            // position is looked up at click time in the adapter's current list, and a message no
            // longer there does nothing.
            row.setOnClickListener {
                val position = chatAdapter.currentList.indexOfFirst { it.id == message.id }
                if (position >= 0) messagesRecyclerView.scrollToPosition(position)
            }
        }
    }

    /**
     * The row is appended to the container here, and refreshPinnedMessages relies on that to place
     * it at the current index.
     */
    private fun createPinnedRow(): View {
        val context = requireContext()
        val sender = TextView(context).apply {
            setTextColor(tokens.colors.text.onBackground.shade900)
        }
        val preview = TextView(context).apply {
            setTextColor(tokens.colors.text.onBackground.shade1000)
            maxLines = 1
        }
        val padding = resources.getDimensionPixelSize(R.dimen.rtk_vertical_spacing_chat)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(tokens.colors.background.shade900)
            addView(sender)
            addView(preview)
            tag = PinnedRowTag(sender, preview)
        }
        pinnedMessagesContainer.addView(row)
        return row
    }
}
