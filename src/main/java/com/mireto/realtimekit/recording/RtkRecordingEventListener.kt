/*
 * Listener for recording state transitions. The empty default body makes overriding optional.
 */
package com.mireto.realtimekit.recording

import com.mireto.realtimekit.events.ExternalEventListener

interface RtkRecordingEventListener : ExternalEventListener {
    fun onRecordingStateChanged(oldState: RecordingState, newState: RecordingState) {}
}
