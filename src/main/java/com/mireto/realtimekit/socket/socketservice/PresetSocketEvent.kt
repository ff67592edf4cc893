/*
 * Preset event ids are base 5 shifted up 16 bits plus the slug, so UPDATE_USER_PRESET is
 * 0x00050001.
 */
package com.mireto.realtimekit.socket.socketservice

internal enum class PresetSocketEvent(slug: Int) : SocketEvent {
    GET_USER_PRESET(0x0000),
    UPDATE_USER_PRESET(0x0001);

    private val base: Int = 0x00000005

    override val id: Int = SocketServiceUtils.generateSocketEventId(base, slug)
}
