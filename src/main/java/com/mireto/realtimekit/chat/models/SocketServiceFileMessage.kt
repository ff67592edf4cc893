package com.mireto.realtimekit.chat.models

import kotlinx.serialization.Serializable

/**
 * File data format as used by socket service events to parse JSON.
 */
@Serializable
internal data class SocketServiceFileMessage(val link: String, val name: String, val size: Long)
