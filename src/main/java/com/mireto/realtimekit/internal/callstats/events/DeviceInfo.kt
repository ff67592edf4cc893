package com.mireto.realtimekit.internal.callstats.events

import kotlinx.serialization.Serializable

/**
 * Device part of the call-join metadata. The constructor values come from the platform; the
 * properties in the body are filled in by CallStats.sendCallJoinEvent just before sending.
 */
@Serializable
class DeviceInfo(
    val includeDevices: Boolean,
    val iosDeviceVersionMap: Map<String, String>?,
    val androidDeviceVersionMap: Map<String, String>?,
    val os: String,
    val osVersion: String,
) {
    var mobile: Boolean? = null
    var osName: String? = null
    var osVersionName: String? = null
    var userAgent: String? = null
    var cpus: Int? = null
    var memory: Long? = null
}
