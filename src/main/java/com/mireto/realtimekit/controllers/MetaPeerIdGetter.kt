package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.meta.MetaController

/**
 * Function wrapper for reading the local peer ID from [MetaController].
 *
 * @property receiver The [MetaController] instance holding the local peer ID.
 */
internal class MetaPeerIdGetter(private val receiver: MetaController) {
    /**
     * Returns the local peer's ID.
     *
     * @return Peer ID string.
     */
    operator fun invoke(): String = receiver.peerId
}
