package com.mireto.realtimekit.ai

import com.mireto.realtimekit.events.ExternalEventListener

/**
 * Listener for AI-related events.
 */
interface RtkAiEventListener : ExternalEventListener {
  /** Called when a new transcription frame is received. */
  fun onTranscript(transcriptionData: RtkTranscriptionData) {}
}
