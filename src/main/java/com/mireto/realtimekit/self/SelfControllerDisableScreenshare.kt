package com.mireto.realtimekit.self

/**
 * Stops the screen share through the SFU utils, if they are set, with "stopped by user" as reason.
 */
internal suspend fun SelfController.stopShareScreenByUser() {
    // When sfuUtils is null the stop request is dropped without error, and no listener is told.
    this.sfuUtils?.stopShareScreen("stopped by user")
}
