/*
 * Tells DiffUtil when two chat messages are the same row and when that row needs rebinding.
 * Identity is the message id alone.
 */
package com.mireto.realtimekit.ui.screens.chat

import androidx.recyclerview.widget.DiffUtil

import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.FileMessage
import com.mireto.realtimekit.chat.ImageMessage
import com.mireto.realtimekit.chat.TextMessage

internal class ChatMessageDiffCallback<T : ChatMessage> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * A TextMessage compares its text, an ImageMessage its link, and a FileMessage its link, name
     * and size. All three also compare pinned, isEdited and displayName. A pair of mixed or other
     * types falls to false, so the row is treated as changed.
     */
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return when {
            oldItem is TextMessage && newItem is TextMessage ->
                oldItem.message == newItem.message &&
                        oldItem.pinned == newItem.pinned &&
                        oldItem.isEdited == newItem.isEdited &&
                        oldItem.displayName == newItem.displayName

            oldItem is ImageMessage && newItem is ImageMessage ->
                oldItem.link == newItem.link &&
                        oldItem.pinned == newItem.pinned &&
                        oldItem.isEdited == newItem.isEdited &&
                        oldItem.displayName == newItem.displayName

            oldItem is FileMessage && newItem is FileMessage ->
                oldItem.link == newItem.link && oldItem.name == newItem.name &&
                        oldItem.size == newItem.size && oldItem.pinned == newItem.pinned &&
                        oldItem.isEdited == newItem.isEdited &&
                        oldItem.displayName == newItem.displayName

            else -> false
        }
    }
}
