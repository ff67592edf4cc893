/*
 * One transcript list row; its text may join several consecutive transcripts.
 */
package com.mireto.realtimekit.ui.screens.transcripts

data class DisplayTranscript(
  val id: String,
  val name: String,
  val peerId: String,
  val timestamp: Long,
  val transcript: String,
)
