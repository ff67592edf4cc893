/*
 * Waits for a pending response and wraps it as a success.
 */
package com.mireto.realtimekit.internal.sockrates

import com.mireto.realtimekit.proto.SocketMessage
import com.mireto.realtimekit.utils.Result
import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitResponse(
    completableDeferred: CompletableDeferred<SocketMessage>,
): Result.Success<SocketMessage> {
    // There is no timeout here, and a cancelled or failed deferred throws.
    val receivedMessage = completableDeferred.await()
    return Result.Success(receivedMessage)
}
