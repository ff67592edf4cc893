/*
 * Fetches the room stage state inside an async trace section, and turns ordinary failures into a
 * logged warning and a null result.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.handlers.RoomStageState
import com.mireto.realtimekit.utils.Trace

import java.util.concurrent.CancellationException

internal suspend inline fun MediaRoomController.fetchRoomStageState(stageStateCookie: Int): RoomStageState? {
    Trace.beginAsyncSection("completeJoinRoom.getRoomStageState", stageStateCookie)
    val state = try {
        roomSocketHandler.getRoomStageState()
    } catch (e: CancellationException) {
        Trace.endAsyncSection("completeJoinRoom.getRoomStageState", stageStateCookie)
        throw e
    } catch (e: Exception) {
        RtkLogger.warn("$logTag::completeJoinRoom::getRoomStageState failed", e)
        null
    }
    // Reached on success and after a logged failure.
    Trace.endAsyncSection("completeJoinRoom.getRoomStageState", stageStateCookie)
    return state
}
