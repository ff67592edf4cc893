/*
 * Shows the meeting's polls and keeps the list in step with poll events. onViewCreated finds the
 * views, registers the listener, fills the list from meetingRoom.polls.items and clears the
 * new-poll marker. onDestroyView unregisters the listener, so the views get callbacks only while
 * they exist. The header's close button starts hidden. It appears only when a host calls
 * setBottomSheetEnabled, and that call must come after onViewCreated has assigned closeButton.
 */
package com.mireto.realtimekit.ui.screens.polls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.polls.Poll
import com.mireto.realtimekit.polls.RtkPollsEventListener
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.getTokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible
import com.mireto.realtimekit.ui.view.button.RtkButton

internal class RtkPollsFragment : Fragment() {
    /**
     * The client is resolved on first access. The first access is the listener registration in
     * onViewCreated.
     */
    private val meetingRoom: RealtimeKitClient by lazy { RealtimeKitUIBuilder.realtimeKitUI.getMeeting() }
    private lateinit var pollsRecyclerView: RecyclerView
    private lateinit var createPollButton: RtkButton
    private lateinit var noActivePollsTextView: TextView
    private lateinit var pollsAdapter: PollsListAdapter
    private lateinit var closeButton: View

    private val pollUpdateListener =
        object : RtkPollsEventListener {
            // A new poll triggers a reload of the whole list from the meeting, not just an append
            // of the single poll.
            override fun onNewPoll(poll: Poll) {
                super.onNewPoll(poll)
                refreshPolls(meetingRoom.polls.items)
            }

            override fun onPollUpdate(poll: Poll) {
                super.onPollUpdate(poll)
            }

            // A batch update replaces the shown list with the list passed in.
            override fun onPollUpdates(polls: List<Poll>) {
                super.onPollUpdates(polls)
                refreshPolls(polls)
            }
        }

    private fun applyDesignTokens(designTokens: RtkDesignTokens) {
        createPollButton.applyDesignTokens(designTokens)
    }

    /**
     * With an empty list, the empty-state text is shown and the list is hidden. No list is
     * submitted in that case, so the adapter keeps its previous items while hidden.
     */
    private fun refreshPolls(polls: List<Poll>) {
        if (polls.isEmpty()) {
            noActivePollsTextView.visibility = View.VISIBLE
            pollsRecyclerView.visibility = View.GONE
        } else {
            noActivePollsTextView.visibility = View.GONE
            pollsRecyclerView.visibility = View.VISIBLE
            // A new ArrayList is passed, so the adapter holds its own copy rather than the list
            // owned by the caller.
            pollsAdapter.submitList(ArrayList(polls))
        }
    }

    private fun setUpChildViews(view: View) {
        pollsRecyclerView = view.findViewById(R.id.polls_list)
        createPollButton = view.findViewById(R.id.polls_button_create_poll)
        noActivePollsTextView = view.findViewById(R.id.polls_text_view_no_polls)

        pollsAdapter = PollsListAdapter()
        pollsRecyclerView.adapter = pollsAdapter
        pollsRecyclerView.addItemDecoration(
            PollItemDecoration(resources.getDimensionPixelSize(R.dimen.rtk_vertical_spacing_polls)),
        )

        // Users who cannot create polls get no button. It is both removed from the layout and
        // disabled.
        if (meetingRoom.localUser.permissions.polls.canCreate) {
            createPollButton.visible()
            createPollButton.setOnClickListener {
                showCreatePollScreen()
            }
        } else {
            createPollButton.gone()
            createPollButton.isEnabled = false
        }
    }

    private fun setUpHeader(view: View) {
        val headerTitleTextView = view.findViewById<TextView>(R.id.header_text_view_title)
        headerTitleTextView.text = "Polls"

        closeButton = view.findViewById(R.id.header_button_close)
        // The close button is hidden by default and is shown again only by setBottomSheetEnabled.
        closeButton.gone()
    }

    private fun showCreatePollScreen() {
        RtkCreatePollBottomSheet().show(childFragmentManager, "RtkCreatePollBottomSheet")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_rtk_polls, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener here matches the add in onViewCreated. If the view is created
        // again, the listener is registered again.
        meetingRoom.removePollsEventListener(pollUpdateListener)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // setUpHeader runs first because closeButton must exist before a host calls
        // setBottomSheetEnabled. setUpChildViews must run before refreshPolls, which reads its
        // views.
        setUpHeader(view)
        meetingRoom.addPollsEventListener(pollUpdateListener)
        setUpChildViews(view)
        applyDesignTokens(getTokens())
        refreshPolls(meetingRoom.polls.items)
        // The new-poll marker is cleared each time the list view is created.
        RealtimeKitUIBuilder.realtimeKitUI.resetNewPolls()
    }

    /**
     * The close button is shown and wired to the host's callback. For example, RtkPollsBottomSheet
     * passes dismiss.
     */
    fun setBottomSheetEnabled(onClick: () -> Unit) {
        closeButton.visible()
        closeButton.setOnClickListener { onClick() }
    }

    fun hideHeader() {
        view?.findViewById<View>(R.id.polls_header)?.let {
            it.gone()
        }
    }
}
