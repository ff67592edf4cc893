/*
 * Shows one file message in the chat list: sender, time, file name, an "EXT | size" details line
 * and a pinned icon. View lookups and design-token colours are done once at construction. bind
 * only swaps text and visibility and records the message in currentMessage. The long-click and
 * download listeners read currentMessage when clicked, so a recycled holder acts on the message it
 * last bound, and before the first bind both listeners do nothing.
 */
package com.mireto.realtimekit.ui.screens.chat

import android.content.res.ColorStateList
import android.util.StateSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.FileMessage
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkColorTokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.FileUtils
import com.mireto.realtimekit.ui.view.RtkImageButton

internal class FileMessageViewHolder(
    itemView: View,
    private val onDownloadFileClick: (fileName: String, fileLink: String) -> Unit,
    private val onMessageLongClick: (ChatMessage) -> Unit
) : BaseMessageViewHolder<FileMessage>(itemView) {
    private val senderNameTextView: TextView =
        itemView.findViewById(R.id.rtklabelatom_chat_file_message_sender_name)
    private val messageTimeTextView: TextView =
        itemView.findViewById(R.id.rtklabelatom_chat_file_message_time)
    private val fileNameTextView: TextView =
        itemView.findViewById(R.id.rtklabelatom_chat_file_message_file_name)
    private val fileDetailsTextView: TextView =
        itemView.findViewById(R.id.rtklabelatom_chat_file_message_file_details)
    private val downloadFileButton: RtkImageButton =
        itemView.findViewById(R.id.rtkimagebutton_chat_file_message_download)

    private val fileDetailsContainerView: View =
        itemView.findViewById(R.id.constraintlayout_chat_file_message_file_details)
    private val pinnedIconView: ImageView =
        itemView.findViewById(R.id.chat_message_pinned_icon)
    /**
     * Null until the first bind; the listeners read it at click time instead of capturing a
     * message when they are created.
     */
    private var currentMessage: FileMessage? = null

    init {
        applyDesignTokens(tokens)
        // Returning true consumes the long press even when no message is bound.
        itemView.setOnLongClickListener {
            currentMessage?.let { onMessageLongClick(it) }
            true
        }
        downloadFileButton
            .setOnClickListener {
                // Passes the file's name and link, in that order, to the download callback.
                currentMessage?.let { onDownloadFileClick(it.name, it.link) }
            }
    }

    private fun applyDesignTokens(designTokens: RtkDesignTokens) {
        senderNameTextView.setTextColor(designTokens.colors.text.onBackground.shade900)
        messageTimeTextView.setTextColor(designTokens.colors.text.onBackground.shade600)
        fileNameTextView.setTextColor(designTokens.colors.text.onBackground.shade1000)
        fileDetailsTextView.setTextColor(designTokens.colors.text.onBackground.shade700)
        // The tint colours the container's existing background drawable instead of replacing it.
        fileDetailsContainerView.backgroundTintList =
            ColorStateList.valueOf(designTokens.colors.background.shade900)
        downloadFileButton.applyDesignTokens(designTokens)
        // Set after downloadFileButton.applyDesignTokens, so these two assignments replace any
        // background or image tint that call applied.
        downloadFileButton.backgroundTintList =
            getDownloadButtonBackgroundTintList(tokens.colors)
        downloadFileButton.imageTintList =
            ColorStateList.valueOf(designTokens.colors.text.onBackground.shade1000)
        pinnedIconView.imageTintList =
            ColorStateList.valueOf(designTokens.colors.brand.shade500)
    }

    override fun bind(message: FileMessage) {
        currentMessage = message
        senderNameTextView.text = message.displayName
        messageTimeTextView.text = message.time
        fileNameTextView.text = message.name
        // For a message named report.pdf the line reads "PDF | " followed by the readable size
        // from FileUtils. A name with no dot gives an empty extension, so the line starts with " |
        // ".
        fileDetailsTextView.text =
            message.getExtension().uppercase() + " | " + FileUtils.getHumanReadableSize(message.size)

        pinnedIconView.isVisible = message.pinned
    }

    companion object {
        /**
         * Pressed uses background shade900, and every other state (WILD_CARD matches all) uses
         * shade800. State lists are matched in order, so the pressed entry has to come first.
         */
        private fun getDownloadButtonBackgroundTintList(colorTokens: RtkColorTokens): ColorStateList =
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), StateSet.WILD_CARD),
                intArrayOf(colorTokens.background.shade900, colorTokens.background.shade800)
            )

        /**
         * Takes the text after the last dot, then drops everything from the first '?': "a.jpg?v=2"
         * gives "jpg", and "notes" with no dot gives "".
         */
        private fun FileMessage.getExtension(): String {
            return name.substringAfterLast('.', "").substringBefore('?')
        }
    }
}
