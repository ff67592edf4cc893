/*
 * Gives chat row holders a typed bind plus an untyped entry point that casts any ChatMessage to
 * the holder's own message type first.
 */
package com.mireto.realtimekit.ui.screens.chat

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.mireto.realtimekit.chat.ChatMessage

internal abstract class BaseMessageViewHolder<T : ChatMessage>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(message: T)

    @Suppress("UNCHECKED_CAST")
    internal fun bindChatMessage(message: ChatMessage) {
        this.bind(message as T)
    }
}
