/*
 * Lists whether a participant records, livestreams, or neither (NONE).
 */
package com.mireto.realtimekit.network.info

enum class RecorderType {
    NONE,
    RECORDER,
    LIVESTREAMER
}
