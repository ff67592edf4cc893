/*
 * Holds notification settings for participant join, participant leave, chat and polls; each
 * default is RealtimeKitNotificationConfig(true), so callers pass only the ones they change.
 */
package com.mireto.realtimekit.ui

class RealtimeKitUINotificationsConfig(
    val participantJoinConfig: RealtimeKitNotificationConfig = RealtimeKitNotificationConfig(true),
    val participantLeaveConfig: RealtimeKitNotificationConfig = RealtimeKitNotificationConfig(true),
    val chatNotificationConfig: RealtimeKitNotificationConfig = RealtimeKitNotificationConfig(true),
    val pollNotificationConfig: RealtimeKitNotificationConfig = RealtimeKitNotificationConfig(true),
)
