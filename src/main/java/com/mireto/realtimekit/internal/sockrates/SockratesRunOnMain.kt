/*
 * Runs a block on the main dispatcher and suspends the caller until the block returns.
 */
package com.mireto.realtimekit.internal.sockrates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runOnMain(block: () -> Unit) {
    withContext(Dispatchers.Main) {
        block.invoke()
    }
}
