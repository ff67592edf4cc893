/*
 * Meeting screen lifecycle hooks; each method has an empty default, so implementers override only
 * what they need.
 */
package com.mireto.realtimekit.ui.callbacks

interface RtkMeetingScreenCallback {
  fun onPause() {}

  fun onResume() {}

  fun onDestroy() {}
}
