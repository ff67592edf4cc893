/*
 * Chat message states; toString gives the lowercase constant name, so USER_LEFT gives "user_left".
 */
package com.mireto.realtimekit.ui.states

internal enum class RtkChatMessageState {
    READ,
    UNREAD,
    USER_LEFT;

    override fun toString(): String = super.toString().lowercase()
}
