/*
 * Public runtime exception that carries only a required, non-null message.
 */
package com.mireto.realtimekit.socket.socketservice

class ResponseTimeoutException(override val message: String) : RuntimeException(message)
