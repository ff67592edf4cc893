package com.mireto.realtimekit.chat

import com.mireto.realtimekit.errors.RtkError

/**
 * A pin or unpin that was refused or failed; toString is built by ChatErrorUtils.
 */
class ChatPinError(override val message: String) : RtkError {
    override val code: Int = ChatErrorUtils.ERR_CODE_PIN_ERROR

    override fun toString(): String = ChatErrorUtils.errorToString(this)
}
