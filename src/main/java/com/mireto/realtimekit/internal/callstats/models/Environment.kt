/*
 * Two deployment environments, each carrying its lowercase string name.
 */
package com.mireto.realtimekit.internal.callstats.models

internal enum class Environment(val str: String) {
    STAGING("staging"),
    PRODUCTION("production")
}
