/*
 * Identifies which media transport a connection update concerns.
 */
package com.mireto.realtimekit.meta

enum class TransportType {
    CONSUMING,
    PRODUCING
}
