/*
 * Tells the list adapter how to diff transcript rows: a row is matched by id and redrawn only when
 * its text changes.
 */
package com.mireto.realtimekit.ui.screens.transcripts

import androidx.recyclerview.widget.DiffUtil

internal class TranscriptDiffCallback : DiffUtil.ItemCallback<DisplayTranscript>() {
  override fun areItemsTheSame(oldItem: DisplayTranscript, newItem: DisplayTranscript): Boolean {
    // Same ID means the same entry.
    // Compare transcript for updates.
    return oldItem.id == newItem.id
  }

  override fun areContentsTheSame(oldItem: DisplayTranscript, newItem: DisplayTranscript): Boolean {
    // Name and timestamp are not compared.
    return oldItem.transcript == newItem.transcript
  }
}
