/*
 * Reads websocket frames in a loop and hands binary, text and close frames to the matching
 * Sockrates handler. If handling one frame fails, the error is logged, passed to the listener's
 * onError, and reading goes on. If receiving fails, the loop ends and the error goes to
 * onExceptionWhileReadingSocket.
 */
package com.mireto.realtimekit.internal.sockrates

import com.mireto.realtimekit.observability.RtkLogger
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.websocket.Frame
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

@Suppress("CyclomaticComplexMethod")
private suspend fun CoroutineScope.readIncomingMessages(
    wsSession: DefaultClientWebSocketSession,
    sockrates: Sockrates,
    wsListener: SockratesWSListener?,
) {
    try {
        while (isActive) {
            // Suspends until the next frame arrives; an error here bypasses the per-frame catch
            // and ends the loop.
            val frame = wsSession.incoming.receive()
            try {
                when (frame) {
                    is Frame.Binary -> sockrates.handleBinaryFrame(frame, wsListener)
                    is Frame.Text -> sockrates.handleTextFrame(frame, wsListener)
                    is Frame.Close -> {
                        sockrates.handleCloseFrame(frame, wsListener)
                        // Stops reading once a close frame is handled, so no later frame is read.
                        return
                    }

                    else -> {
                        RtkLogger.warn("Sockrates: other unknown frame received -> $frame")
                    }
                }
            } catch (e: IOException) {
                RtkLogger.error("Sockrates: error while decoding message", e)
                wsListener?.onError(client = sockrates, e)
            } catch (e: Exception) {
                RtkLogger.error("Sockrates: error while processing message", e)
                wsListener?.onError(client = sockrates, e)
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancellation is not reported as a socket error.
        throw e
    } catch (e: Exception) {
        RtkLogger.error("Sockrates: error while reading socket", e)

        sockrates.onExceptionWhileReadingSocket(e, wsListener)
    }
}
