package com.mireto.realtimekit.self

/**
 * Starts the screen share through the SFU utils, if they are set.
 */
internal suspend fun SelfController.startShareScreenOf() {
    // When sfuUtils is null nothing starts and the caller gets no failure signal.
    this.sfuUtils?.startShareScreen()
}
