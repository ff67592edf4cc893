/*
 * Holds UI kit settings: the notifications config, defaulting to a fresh
 * RealtimeKitUINotificationsConfig.
 */
package com.mireto.realtimekit.ui

class RealtimeKitUIConfig(
    val notificationsConfig: RealtimeKitUINotificationsConfig = RealtimeKitUINotificationsConfig(),
)
