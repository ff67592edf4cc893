/*
 * Shows one text message with sender, time, pinned icon and an edited label. bind sets the text
 * and turns web URLs into links, or shows a fixed placeholder for any message whose type is not
 * TEXT. One long-click listener is shared by the row and the message text. It reports
 * currentMessage, which bind sets, so it does nothing before the first bind.
 */
package com.mireto.realtimekit.ui.screens.chat

import android.content.res.ColorStateList
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.ChatMessageType
import com.mireto.realtimekit.chat.TextMessage
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.BetterLinkMovementMethod

internal class TextMessageViewHolder(
    itemView: View,
    private val onMessageLongClick: (ChatMessage) -> Unit
) : BaseMessageViewHolder<TextMessage>(itemView) {
    private val senderNameTextView: TextView =
        itemView.findViewById(R.id.chat_message_text_view_sender_name)
    private val messageTextView: TextView =
        itemView.findViewById(R.id.chat_message_text_view)
    private val timeTextView: TextView =
        itemView.findViewById(R.id.chat_message_text_view_time)
    private val pinnedIconView: ImageView =
        itemView.findViewById(R.id.chat_message_pinned_icon)
    private val editedLabelView: TextView =
        itemView.findViewById(R.id.chat_message_edited_label)
    private var currentMessage: TextMessage? = null

    init {
        applyDesignTokens(tokens)
        val longClickListener = View.OnLongClickListener {
            currentMessage?.let { onMessageLongClick(it) }
            true
        }
        itemView.setOnLongClickListener(longClickListener)
        // The text view gets the same listener, so a long press on the message body also reports
        // the message.
        messageTextView.setOnLongClickListener(longClickListener)
    }

    fun applyDesignTokens(designTokens: RtkDesignTokens) {
        senderNameTextView.setTextColor(designTokens.colors.text.onBackground.shade900)
        timeTextView.setTextColor(designTokens.colors.text.onBackground.shade600)
        messageTextView.setTextColor(designTokens.colors.text.onBackground.shade1000)
        pinnedIconView.imageTintList =
            ColorStateList.valueOf(designTokens.colors.brand.shade500)
        editedLabelView.setTextColor(designTokens.colors.text.onBackground.shade600)
    }

    override fun bind(message: TextMessage) {
        currentMessage = message
        senderNameTextView.text = message.displayName
        if (message.type == ChatMessageType.TEXT) {
            messageTextView.text = message.message
            // Runs after the text is set, so the newly bound text is what gets scanned, using the
            // WEB_URLS mask only.
            BetterLinkMovementMethod.linkify(Linkify.WEB_URLS, messageTextView)
        } else {
            messageTextView.text = "Message type not supported yet"
        }
        timeTextView.text = message.time
        pinnedIconView.isVisible = message.pinned
        // Both visibilities are set on every bind, so a recycled row never keeps the pinned or
        // edited state of an earlier message.
        editedLabelView.isVisible = message.isEdited
    }
}
