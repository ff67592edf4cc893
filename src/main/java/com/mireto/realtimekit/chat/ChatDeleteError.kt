/*
 * Errors for deleting a chat message, each subclass fixing a code in the 45xx range from
 * ChatErrorUtils and carrying either a caller message or, for NotFound, the shared prefix plus the
 * message ID.
 */
package com.mireto.realtimekit.chat

import com.mireto.realtimekit.errors.RtkError

sealed class ChatDeleteError(override val code: Int, override val message: String) : RtkError {
    class NotFound(messageId: String) :
        ChatDeleteError(
            code = ChatErrorUtils.ERR_CODE_DELETE_NOT_FOUND,
            message = "${ChatErrorUtils.ERR_MSG_NOT_FOUND_PREFIX}$messageId",
        )
    class PermissionDenied(errorMessage: String) :
        ChatDeleteError(
            code = ChatErrorUtils.ERR_CODE_DELETE_PERMISSION_DENIED,
            message = errorMessage,
        )
    class NetworkError(errorMessage: String) :
        ChatDeleteError(
            code = ChatErrorUtils.ERR_CODE_DELETE_NETWORK_ERROR,
            message = errorMessage,
        )

    /**
     * Text output is built by ChatErrorUtils.
     */
    override fun toString(): String = ChatErrorUtils.errorToString(this)
}
