package com.mireto.realtimekit.chat

import com.mireto.realtimekit.errors.RtkError

/**
 * An invalid chat setting, such as a character or rate limit; toString is built by ChatErrorUtils.
 */
class ChatConfigError(override val message: String) : RtkError {
    override val code: Int = ChatErrorUtils.ERR_CODE_CONFIG_ERROR

    override fun toString(): String = ChatErrorUtils.errorToString(this)
}
