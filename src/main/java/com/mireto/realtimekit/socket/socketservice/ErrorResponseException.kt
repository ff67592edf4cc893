/*
 * Exception pairing an error-response event code with an optional message.
 */
package com.mireto.realtimekit.socket.socketservice

internal class ErrorResponseException(val errorEvent: Int, override val message: String? = null) :
    RuntimeException(message)
