/*
 * Exposes constant build values: the SDK version string and a debuggable flag set to false.
 */
package com.mireto.realtimekit.internal

internal object BuildKonfig {
    val sdkVersion: String = "3.3.0"

    val debuggable: Boolean = false
}
