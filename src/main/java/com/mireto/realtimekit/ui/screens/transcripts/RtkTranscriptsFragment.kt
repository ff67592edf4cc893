/*
 * Shows live meeting transcripts as a searchable list that follows new entries. On view creation
 * it registers an AI event listener, copies the meeting's existing transcripts into
 * transcriptItems and renders them. Each incoming transcript replaces or appends an item, and each
 * search edit stores the query; both paths end in submitTranscripts. That method rebuilds the
 * display list by filtering and merging, hands it to the adapter, and scrolls to the end while
 * autoScrollEnabled is set, which the scroll listener maintains. Listeners added in onViewCreated
 * are removed in onDestroyView.
 */
package com.mireto.realtimekit.ui.screens.transcripts

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ai.RtkAiEventListener
import com.mireto.realtimekit.ai.RtkTranscriptionData
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible

internal class RtkTranscriptsFragment : Fragment() {
  private lateinit var closeButton: View

  private lateinit var emptyView: View

  private lateinit var recyclerView: RecyclerView

  private lateinit var searchField: EditText

  private lateinit var adapter: TranscriptListAdapter

  private val meeting: RealtimeKitClient by lazy { RealtimeKitUIBuilder.getMeeting() }

  /**
   * Holds the raw transcripts in arrival order. The displayed rows are rebuilt from it on every
   * change, so filtering never loses data.
   */
  private val transcriptItems = ArrayList<RtkTranscriptionData>()

  private var searchQuery: String = ""

  /**
   * Written by scrollListener and read after each list commit to decide whether to jump to the
   * last row.
   */
  private var autoScrollEnabled: Boolean = true

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_rtk_transcripts, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Both were registered in onViewCreated, and removing them stops callbacks into a view that no
    // longer exists.
    recyclerView.removeOnScrollListener(scrollListener)
    meeting.removeAiEventListener(aiEventListener)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The close button stays hidden until the hosting sheet enables it.
    view.findViewById<TextView>(R.id.header_text_view_title).let {
      it.text = getString(R.string.rtkcat_transcripts_title)
    }

    closeButton = view.findViewById(R.id.header_button_close)
    closeButton.gone()

    emptyView = view.findViewById(R.id.transcripts_empty_view)

    recyclerView = view.findViewById<RecyclerView>(R.id.transcripts_recycler_view)
      .also {
        adapter = TranscriptListAdapter()
        it.layoutManager = LinearLayoutManager(requireContext())
        it.adapter = adapter
        it.addOnScrollListener(scrollListener)
      }

    searchField = view.findViewById<EditText>(R.id.transcripts_search).let {
      val background = GradientDrawable().apply {
        setColor(tokens.colors.background.shade900)
        cornerRadius = tokens.borderRadius.getRadius(
          RtkBorderRadiusToken.BorderRadiusSize.ONE,
          resources.displayMetrics.density,
        )
      }

      it.background = background
      it.setTextColor(tokens.colors.text.onBackground.shade1000)
      it.setHintTextColor(tokens.colors.text.onBackground.shade800)

      it.addTextChangedListener(
        object : TextWatcher {
          override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

          override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

          override fun afterTextChanged(editable: Editable?) {
            // A null editable becomes an empty query, which turns filtering off.
            searchQuery = editable?.toString().orEmpty()
            submitTranscripts()
          }
        },
      )

      return@let it
    }

    meeting.addAiEventListener(aiEventListener)
    // The field outlives the view, so a recreated view starts again from the meeting's current
    // transcripts instead of adding them a second time.
    transcriptItems.clear()
    transcriptItems.addAll(meeting.ai.transcripts)
    submitTranscripts()
  }

  fun setBottomSheetEnabled(onClick: () -> Unit) {
    // Returns without touching closeButton when the fragment is not attached.
    if (!isAdded) return

    closeButton.visible()
    closeButton.setOnClickListener { onClick() }
  }

  private val scrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      // Always enable auto scroll if there isn't anything left to scroll.
      // Otherwise disable it if the user scrolls up away from the bottom.
      autoScrollEnabled = if (recyclerView.canScrollVertically(1)) {
        when {
          // Disable it on upward scroll events.
          dy < 0 -> false

          // Don't change the value otherwise.
          else -> autoScrollEnabled
        }
      } else {
        true
      }
    }
  }

  private val aiEventListener = object : RtkAiEventListener {
    override fun onTranscript(transcriptionData: RtkTranscriptionData) {
      // Replace an item with the same id, otherwise append the new one.
      requireActivity().runOnUiThread {
        // A replaced item keeps its position, so an updated transcript is edited in place rather
        // than moved to the end.
        val listIndex = transcriptItems.indexOfFirst {
          it.id == transcriptionData.id
        }

        if (listIndex >= 0) {
          transcriptItems[listIndex] = transcriptionData
        } else {
          transcriptItems.add(transcriptionData)
        }

        submitTranscripts()
      }
    }
  }

  private fun submitTranscripts() {
    if (!isAdded) return

    val items = buildDisplayItems()

    // Also reached when a search matches nothing, not only when no transcripts exist.
    if (items.isEmpty()) {
      emptyView.visible()
      recyclerView.gone()
      return
    }

    emptyView.gone()
    recyclerView.visible()
    adapter.submitList(items) {
      // The callback runs once the new list is committed, so the count is current; with 5 rows it
      // scrolls to position 4.
      if (autoScrollEnabled && adapter.getItemCount() > 0) {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1)
      }
    }
  }

  /**
   * Filters first and merges afterwards, so rows from other peers that the search hides no longer
   * separate matches. For example, with the query hello, the sequence p1 hello, p2 bye, p1 hello
   * again yields one p1 row reading hello hello again.
   */
  private fun buildDisplayItems(): List<DisplayTranscript> {
    return transcriptItems
      .filter {
        // A blank query shows everything; otherwise the untrimmed query must appear, ignoring
        // case, in the speaker name or the text.
        if (searchQuery.isNotBlank()) {
          it.name.contains(searchQuery, ignoreCase = true) || it.transcript.contains(searchQuery, ignoreCase = true)
        } else {
          true
        }
      }
      .fold(mutableListOf<DisplayTranscript>()) { acc, item ->
        val previous = acc.lastOrNull()

        // Consecutive transcripts of the same peer are merged into one entry.
        if (previous != null && previous.peerId == item.peerId) {
          // The merged row keeps the first item's id, name and timestamp and joins the texts with
          // one space, so hi and there become hi there.
          acc[acc.lastIndex] = previous.copy(transcript = "${previous.transcript} ${item.transcript}")
        } else {
          acc.add(
            DisplayTranscript(
              id = item.id,
              name = item.name,
              peerId = item.peerId,
              timestamp = item.timestamp,
              transcript = item.transcript,
            ),
          )
        }

        return@fold acc
      }
  }
}
