package com.mireto.realtimekit.controllers

/** Room join succeeded — invokes the caller's joined callback. */
internal class JoinRoomJoinedAction(private val onRoomJoined: () -> Unit) {
    /**
     * This callback is non-null, unlike init's, so invoking always runs it.
     */
    suspend operator fun invoke() = onRoomJoined()
}
