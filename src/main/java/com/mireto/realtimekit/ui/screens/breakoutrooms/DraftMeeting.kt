/*
 * Rooms in the local draft: Existing rooms have a server ID and may be the parent; Pending rooms
 * use a temporary ID and never are.
 */
package com.mireto.realtimekit.ui.screens.breakoutrooms

sealed class DraftMeeting {
    abstract val id: String
    abstract val title: String
    abstract val isParent: Boolean

    data class Existing(
            override val id: String,
            override val title: String,
            override val isParent: Boolean
    ) : DraftMeeting()

    data class Pending(
            override val id: String,
            override val title: String,
    ) : DraftMeeting() {
        override var isParent: Boolean = false
            private set
    }
}
