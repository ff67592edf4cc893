/*
 * Binds transcript rows to list_item_transcript views, and the ListAdapter base class diffs each
 * submitted list with TranscriptDiffCallback. Each bind writes the speaker name, a clock time and
 * the text, and reapplies token colors.
 */
package com.mireto.realtimekit.ui.screens.transcripts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class TranscriptListAdapter :
  ListAdapter<DisplayTranscript, TranscriptListAdapter.ViewHolder>(TranscriptDiffCallback()) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(
      LayoutInflater.from(parent.context)
        .inflate(R.layout.list_item_transcript, parent, false),
    )
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.bind(getItem(position))
  }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val speakerName: AppCompatTextView = itemView.findViewById(R.id.transcript_item_speaker_name)
    private val time: AppCompatTextView = itemView.findViewById(R.id.transcript_item_time)
    private val text: AppCompatTextView = itemView.findViewById(R.id.transcript_item_text)

    fun bind(data: DisplayTranscript) {
      // Colors are set on every bind because holders are recycled between rows.
      speakerName.let {
        it.text = data.name
        it.setTextColor(tokens.colors.text.onBackground.shade900)
      }

      time.let {
        // Date reads the timestamp as milliseconds since the epoch, and the pattern gives 24-hour
        // time, so 13:05 rather than 1:05 PM.
        it.text = TIME_FORMAT.format(Date(data.timestamp))
        it.setTextColor(tokens.colors.text.onBackground.shade600)
      }

      text.let {
        it.text = data.transcript
        it.setTextColor(tokens.colors.text.onBackground.shade900)
      }
    }
  }

  companion object {
    /**
     * Created once for all holders, with the default locale read when the companion is first
     * initialized.
     */
    private val TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.getDefault())
  }
}
