/*
 * Wraps the iceServers list, and decoding fails if that key is missing.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class IceServersWrapper(val iceServers: List<IceServerData>)
