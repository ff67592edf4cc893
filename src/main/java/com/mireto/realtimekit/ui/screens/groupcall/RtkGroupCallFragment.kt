/*
 * Builds the group call screen: it inflates the layout, finds the header, control bar and grid
 * views, and hands each the meeting client held by a fragment-scoped ViewModel. In onViewCreated
 * the order matters: views are looked up first, then the ViewModel is fetched, then tokens are
 * applied, then the views are activated. The control bar's more button opens the meeting options
 * bottom sheet.
 */
package com.mireto.realtimekit.ui.screens.groupcall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.screens.meetingoptions.RtkMeetingOptionBottomSheet
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.view.controlbars.RtkMeetingControlBarView
import com.mireto.realtimekit.ui.view.grid.RtkGridView
import com.mireto.realtimekit.ui.view.headers.RtkMeetingHeaderView

internal class RtkGroupCallFragment : Fragment() {

    private lateinit var gridView: RtkGridView
    private lateinit var viewModel: RtkGroupCallViewModel
    private var meetingHeaderView: RtkMeetingHeaderView? = null
    private var meetingControlBarView: RtkMeetingControlBarView? = null

    /**
     * gridView is lateinit, so this may only run after onViewCreated has assigned it; the header
     * and control bar are nullable and are skipped if the layout lacks them.
     */
    private fun applyUiTokens(uiTokens: RtkDesignTokens = tokens) {
        meetingHeaderView?.applyDesignTokens(uiTokens)
        meetingControlBarView?.applyDesignTokens(uiTokens)
        gridView.applyDesignTokens(uiTokens)
    }

    private fun bindMeetingToChildComponents(meeting: RealtimeKitClient) {
        // Activate/Bind modules
        meetingHeaderView?.activate(meeting = meeting)
        meetingControlBarView?.activate(meeting = meeting)

        // The sheet is shown through childFragmentManager, so it is tied to this fragment's
        // lifecycle and not the activity's.
        meetingControlBarView?.moreToggleButton?.setOnClickListener {
            RtkMeetingOptionBottomSheet().show(childFragmentManager, "RtkGroupCallFragment")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_rtk_group_call, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        gridView = view.findViewById(R.id.llGridView)
        meetingHeaderView = view.findViewById(R.id.rtkmeetingheaderview_meeting_screen)
        meetingControlBarView = view.findViewById(R.id.rtkmeetingcontrolbarview_meeting_screen)
        // Scoped to this fragment, so the same ViewModel, and the meeting it fetched lazily, is
        // kept when the fragment is recreated after a configuration change.
        viewModel = ViewModelProvider(this).get(RtkGroupCallViewModel::class.java)

        applyUiTokens()
        // Reading viewModel.meeting here is its first use, which fetches the meeting from the UI
        // builder.
        bindMeetingToChildComponents(meeting = viewModel.meeting)
        gridView.activate(viewModel.meeting)
    }
}
