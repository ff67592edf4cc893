/*
 * Mutable inbound payload describing a peer's device: isMobile defaults to false and every string
 * property to null.
 */
package com.mireto.realtimekit.socket.events.payloadmodel.inbound

data class Device(
    var isMobile: Boolean = false,
    var sdkName: String? = null,
    var browserName: String? = null,
    var osName: String? = null,
    var browserVersion: String? = null,
    var osVersionName: String? = null,
    var engineName: String? = null,
)
