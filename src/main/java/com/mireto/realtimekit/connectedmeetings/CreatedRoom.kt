package com.mireto.realtimekit.connectedmeetings

/**
 * A room the server created, as returned by a create connected rooms request.
 */
data class CreatedRoom(val id: String, val title: String)
