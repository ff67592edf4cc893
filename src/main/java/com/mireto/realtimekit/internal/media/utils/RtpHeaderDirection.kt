/*
 * Header extension directions whose toString gives the lowercase name, for example SendRecv
 * becomes sendrecv.
 */
package com.mireto.realtimekit.internal.media.utils

import kotlinx.serialization.Serializable

@Serializable(with = RtpHeaderDirectionSerializer::class)
enum class RtpHeaderDirection {
    SendRecv, SendOnly, RecvOnly, Inactive;

    override fun toString(): String {
        return name.lowercase()
    }
}
