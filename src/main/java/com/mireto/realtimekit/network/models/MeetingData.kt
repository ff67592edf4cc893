/*
 * Holds a meeting's title, which may be null, for kotlinx serialization.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class MeetingData(
    val title: String?,
)
