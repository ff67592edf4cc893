/*
 * Names the two media directions a device can use: sending or receiving.
 */
package com.mireto.realtimekit.internal.media.webrtc.device

enum class Direction {
    SEND,
    RECV,
}
