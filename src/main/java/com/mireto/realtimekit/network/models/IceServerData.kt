/*
 * One ICE server entry: only url is required, and the other fields default to null.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class IceServerData(val url: String, val username: String? = null, val credential: String? = null, val credentialType: String? = null)
