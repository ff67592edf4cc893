/*
 * Errors for editing a chat message, one subclass per failure, each pinned to a code in the 44xx
 * range of ChatErrorUtils. Four build their text from ChatErrorUtils (character limit, blank,
 * upload failure, not found), while the rest pass a caller message through unchanged.
 * ChatErrorUtils.getErrorClassName maps every subclass here back to a short name, so adding one
 * means adding a branch there too.
 */
package com.mireto.realtimekit.chat

import com.mireto.realtimekit.errors.RtkError

sealed class ChatEditError(override val code: Int, override val message: String) : RtkError {
    class CharacterLimitExceeded(charLimit: Int) :
        ChatEditError(
            code = ChatErrorUtils.ERR_CODE_EDIT_CHAR_LIMIT_EXCEEDED,
            message = ChatErrorUtils.getCharLimitReachedMessage(charLimit)
        )
    class FileFormatNotAllowed(errorMessage: String) :
        ChatEditError(
            code = ChatErrorUtils.ERR_CODE_EDIT_FORMAT_NOT_ALLOWED,
            message = errorMessage,
        )
    class MessageIsBlank :
        ChatEditError(
            code = ChatErrorUtils.ERR_CODE_EDIT_BLANK_MESSAGE,
            message = ChatErrorUtils.ERR_MSG_EDIT_BLANK_MESSAGE,
        )
    class ReadFailed(errorMessage: String) :
        ChatEditError(
            code = ChatErrorUtils.ERR_CODE_EDIT_READ_FAILED,
            message = errorMessage,
        )
    class UploadFailed :
        ChatEditError(
            code = ChatErrorUtils.ERR_CODE_EDIT_UPLOAD_FAILED,
            message = ChatErrorUtils.ERR_MSG_EDIT_UPLOAD_FAILED,
        )
    class PermissionDenied(errorMessage: String) :
        ChatEditError(
            code = ChatErrorUtils.ERR_CODE_EDIT_PERMISSION_DENIED,
            message = errorMessage,
        )
    /**
     * The ID is appended to the prefix, so NotFound("m1") reads "Message not found: m1".
     */
    class NotFound(messageId: String) :
        ChatEditError(
            code = ChatErrorUtils.ERR_CODE_EDIT_NOT_FOUND,
            message = "${ChatErrorUtils.ERR_MSG_NOT_FOUND_PREFIX}$messageId",
        )
    class NetworkError(errorMessage: String) :
        ChatEditError(
            code = ChatErrorUtils.ERR_CODE_EDIT_NETWORK_ERROR,
            message = errorMessage,
        )

    override fun toString(): String = ChatErrorUtils.errorToString(this)
}
