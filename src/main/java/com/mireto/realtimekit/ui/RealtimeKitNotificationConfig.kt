package com.mireto.realtimekit.ui

/**
 * Whether one kind of meeting notification is shown as a toast.
 */
class RealtimeKitNotificationConfig(val showToast: Boolean)
