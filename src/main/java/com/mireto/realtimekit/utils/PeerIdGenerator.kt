/*
 * Produces a fresh random UUID as a lowercase hyphenated string on each generate call.
 */
package com.mireto.realtimekit.utils

import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

internal class PeerIdGenerator {
    @OptIn(ExperimentalUuidApi::class)
    fun generate(): String {
        return Uuid.random().toString().lowercase()
    }
}
