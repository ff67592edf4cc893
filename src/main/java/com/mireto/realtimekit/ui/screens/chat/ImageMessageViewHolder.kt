/*
 * Shows one image message: sender name, time, pinned icon and the image. bind loads the image
 * asynchronously from the message link with Coil's shared image loader. Tapping the image reports
 * the bound message's link, and a long press reports the message itself. Both listeners read
 * currentMessage, which bind sets, so they do nothing before any bind.
 */
package com.mireto.realtimekit.ui.screens.chat

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import coil.Coil
import coil.request.ImageRequest
import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.ImageMessage
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens

internal class ImageMessageViewHolder(
    itemView: View,
    private val onImageClick: (url: String) -> Unit,
    private val onMessageLongClick: (ChatMessage) -> Unit
) : BaseMessageViewHolder<ImageMessage>(itemView) {
    private val senderNameTextView: TextView =
        itemView.findViewById(R.id.chat_image_message_text_view_sender_name)
    private val messageImageView: ImageView =
        itemView.findViewById(R.id.chat_image_message_image_view)
    private val messageTimeTextView: TextView =
        itemView.findViewById(R.id.chat_image_message_text_view_time)
    private var currentMessage: ImageMessage? = null
    private val pinnedIconView: ImageView =
        itemView.findViewById(R.id.chat_message_pinned_icon)

    init {
        applyDesignTokens(tokens)
        // Returning true consumes the long press whether or not a message has been bound.
        itemView.setOnLongClickListener {
            currentMessage?.let { onMessageLongClick(it) }
            true
        }
        messageImageView.setOnClickListener {
            currentMessage?.let { onImageClick(it.link) }
        }
    }

    fun applyDesignTokens(designTokens: RtkDesignTokens) {
        senderNameTextView.setTextColor(designTokens.colors.text.onBackground.shade900)
        messageTimeTextView.setTextColor(designTokens.colors.text.onBackground.shade600)
        pinnedIconView.imageTintList =
            ColorStateList.valueOf(designTokens.colors.brand.shade500)
    }

    override fun bind(message: ImageMessage) {
        currentMessage = message
        senderNameTextView.text = message.displayName

        // The request targets the ImageView, so Coil puts the result there when loading finishes.
        // enqueue returns at once and does not hold up the rest of bind.
        val imageLoader = Coil.imageLoader(messageImageView.context)
        val request = ImageRequest.Builder(messageImageView.context)
            .data(message.link)
            .target(messageImageView)
            .build()
        imageLoader.enqueue(request)

        messageTimeTextView.text = message.time
        pinnedIconView.isVisible = message.pinned
    }
}
