/*
 * Feeds chat messages to a RecyclerView, picks a holder by message type and diffs list updates
 * through ChatMessageDiffCallback. Image and file messages get their own layouts and holders, and
 * every other message falls to the text holder. The three callbacks are handed to the holders when
 * they are created. Each bind goes through bindChatMessage, so the holder built for a view type
 * must accept the messages that getItemViewType maps to it.
 */
package com.mireto.realtimekit.ui.screens.chat

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.FileMessage
import com.mireto.realtimekit.chat.ImageMessage
import com.mireto.realtimekit.ui.R

internal class ChatMessageListAdapter(
    private val onImageClick: (String) -> Unit,
    private val onDownloadFileClick: (fileName: String, fileLink: String) -> Unit,
    private val onMessageLongClick: (ChatMessage) -> Unit,
) : ListAdapter<ChatMessage, BaseMessageViewHolder<out ChatMessage>>(ChatMessageDiffCallback<ChatMessage>()) {

    companion object {
        private const val VIEW_TYPE_TEXT = 1
        private const val VIEW_TYPE_IMAGE = 2
        private const val VIEW_TYPE_FILE = 3
    }

    /**
     * Any message that is neither an ImageMessage nor a FileMessage, not only a TextMessage, gets
     * VIEW_TYPE_TEXT.
     */
    override fun getItemViewType(position: Int): Int {
        val message = getItem(position)
        return when {
            message is ImageMessage -> VIEW_TYPE_IMAGE
            message is FileMessage -> VIEW_TYPE_FILE
            else -> VIEW_TYPE_TEXT
        }
    }

    override fun onBindViewHolder(holder: BaseMessageViewHolder<out ChatMessage>, position: Int) {
        val message = getItem(position)
        // The holder is typed with an out projection, so its typed bind cannot take the item
        // directly; bindChatMessage performs the cast.
        holder.bindChatMessage(message)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseMessageViewHolder<out ChatMessage> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_IMAGE -> ImageMessageViewHolder(
                inflater.inflate(
                    R.layout.list_item_chat_image_message,
                    parent,
                    false
                ),
                onImageClick,
                onMessageLongClick
            )

            VIEW_TYPE_FILE -> FileMessageViewHolder(
                inflater.inflate(
                    R.layout.list_item_chat_file_message,
                    parent,
                    false
                ),
                onDownloadFileClick,
                onMessageLongClick
            )

            else -> TextMessageViewHolder(
                inflater.inflate(
                    R.layout.list_item_chat_text_message,
                    parent,
                    false
                ),
                onMessageLongClick
            )
        }
    }
}
