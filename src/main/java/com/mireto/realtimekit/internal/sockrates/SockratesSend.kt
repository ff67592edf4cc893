/*
 * Builds a SocketMessage from an event, an id and an optional payload, encodes it, and sends it
 * through Sockrates. Any exception becomes a failure result.
 */
package com.mireto.realtimekit.internal.sockrates

import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.proto.SocketMessage
import com.mireto.realtimekit.utils.Result
import okio.ByteString.Companion.toByteString

internal suspend fun sendMessage(
    sockrates: Sockrates,
    event: Int,
    messageId: String,
    payload: ByteArray?,
): Result<Unit, SendFailureReason.Other> = try {
    val message = SocketMessage(
        event = event,
        id = messageId,
        payload = payload?.toByteString(),
    )

    // Encoding and sending are both inside the try, so a failure in either becomes
    // SendFailureReason.Other.
    val data = sockrates.encode(message)
    sockrates.send(data)
    Result.Success(Unit)
} catch (e: Exception) {
    RtkLogger.error("Sockrates: failed to send {event: $event, messageId: $messageId}", e)
    Result.Failure(SendFailureReason.Other(event, messageId, e))
}
