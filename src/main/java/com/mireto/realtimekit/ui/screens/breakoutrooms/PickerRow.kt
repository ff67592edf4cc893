/*
 * Rows of a participant picker, each keyed with a kind prefix so header keys and participant keys
 * never collide.
 */
package com.mireto.realtimekit.ui.screens.breakoutrooms

sealed class PickerRow {
    abstract val stableKey: String

    data class Header(val text: String) : PickerRow() {
        override val stableKey: String = "header:$text"
    }

    data class Participant(val item: SelectableParticipant) : PickerRow() {
        override val stableKey: String = "p:${item.participant.identifier()}"
    }
}
