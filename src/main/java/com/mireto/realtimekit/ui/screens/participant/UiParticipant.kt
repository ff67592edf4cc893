/*
 * Open base for participant row data, with isLast defaulting to false.
 */
package com.mireto.realtimekit.ui.screens.participant

internal open class UiParticipant(
    val id: String,
    val name: String,
    val photo: String?,
    val isLast: Boolean = false
)
