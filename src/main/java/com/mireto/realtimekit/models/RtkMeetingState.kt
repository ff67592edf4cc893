/*
 * Setup lifecycle of a meeting: not started, running, succeeded, failed.
 */
package com.mireto.realtimekit.models

enum class RtkMeetingState {
  NotInitialised,
  InitStarted,
  InitCompleted,
  InitFailed,
}
