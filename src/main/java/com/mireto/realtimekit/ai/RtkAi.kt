/*
 * Public read-only view of the transcripts held by AiController.
 */
package com.mireto.realtimekit.ai

class RtkAi internal constructor(internal val aiController: AiController) {
  /**
   * Reads through to the controller on every access.
   */
  val transcripts: List<RtkTranscriptionData>
    get() = aiController.transcripts
}
