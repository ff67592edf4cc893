/*
 * Builds the webinar screen: it inflates the layout, finds the header, grid and webinar control
 * bar, applies the design tokens to them, then activates all three with the meeting held by
 * RealtimeKitUIBuilder. Tokens are applied before activation, and gridView must be assigned before
 * activate runs because it is lateinit. While the view exists, a stage listener is registered on
 * the meeting. When a stage request is accepted, it opens a join-stage dialog whose show and
 * dismiss events are passed on to the UI's registered callbacks. onDestroyView removes the
 * listener and drops the meeting reference.
 */
package com.mireto.realtimekit.ui.screens.webinar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.screens.meetingoptions.RtkMeetingOptionBottomSheet
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.view.RtkJoinStageDialog
import com.mireto.realtimekit.ui.view.controlbars.RtkWebinarControlBarView
import com.mireto.realtimekit.ui.view.grid.RtkGridView
import com.mireto.realtimekit.ui.view.headers.RtkMeetingHeaderView

internal class RtkWebinarFragment : Fragment() {
    /**
     * Set in activate and cleared in onDestroyView, so the listener is removed from the same
     * client it was added to.
     */
    private var meeting: RealtimeKitClient? = null
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var gridView: RtkGridView
    private var headerView: RtkMeetingHeaderView? = null
    private var controlBarView: RtkWebinarControlBarView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_rtk_webinar, container, false)
    }

    override fun onDestroyView() {
        // The listener is removed before the reference is nulled, because after that the client is
        // no longer reachable to unregister it.
        meeting?.removeStageEventListener(webinarStageEventListener)
        meeting = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView = view.findViewById(R.id.rtkmeetingheaderview_webinar_screen)
        gridView = view.findViewById(R.id.rtkgridview_webinar_screen)
        controlBarView = view.findViewById(R.id.rtkwebinarcontrolbarview_webinar_screen)

        // Tokens go on before activate, so the views are styled when they first bind to the
        // meeting.
        applyDesignTokens(tokens)
        activate(RealtimeKitUIBuilder.meeting)
    }

    /**
     * Only onStageAccessRequestAccepted adds behaviour; every other override just calls the
     * interface's default.
     */
    private val webinarStageEventListener = object : RtkStageEventListener {
        override fun onNewStageAccessRequest(requestedParticipant: RtkRemoteParticipant) {
            super.onNewStageAccessRequest(requestedParticipant)
        }

        override fun onPeerStageStatusUpdated(
            participant: RtkRemoteParticipant,
            oldValue: StageStatus,
            newValue: StageStatus
        ) {
            super.onPeerStageStatusUpdated(participant, oldValue, newValue)
        }

        override fun onRemovedFromStage() {
            super.onRemovedFromStage()
        }

        override fun onStageAccessRequestAccepted() {
            super.onStageAccessRequestAccepted()
            meeting?.apply {
                // The stage status is checked again when the callback arrives, and the dialog
                // opens only if the status is still ACCEPTED_TO_JOIN_STAGE.
                if (stage.stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE) {
                    showJoinStageConfirmation(this)
                }
            }
        }

        override fun onStageAccessRequestRejected() {
            super.onStageAccessRequestRejected()
        }

        override fun onStageAccessRequestsUpdated(requests: List<RtkRemoteParticipant>) {
            super.onStageAccessRequestsUpdated(requests)
        }

        override fun onStageStatusUpdated(oldValue: StageStatus, newValue: StageStatus) {
            super.onStageStatusUpdated(oldValue, newValue)
        }
    }

    /**
     * Registers the stage listener and activates all three views with the meeting.
     */
    private fun activate(meeting: RealtimeKitClient) {
        this.meeting = meeting
        // Each call adds the listener again, and onDestroyView removes it once.
        this.meeting?.addStageEventListener(webinarStageEventListener)
        headerView?.activate(meeting)
        controlBarView?.activate(meeting)
        gridView.activate(meeting)

        // The more button opens the meeting options sheet. When that sheet reaches ON_DESTROY, the
        // grid is refreshed with true.
        this.controlBarView?.moreToggleButton?.setOnClickListener {
            val bottomSheet = RtkMeetingOptionBottomSheet()
            bottomSheet.show(childFragmentManager, "RtkGroupCallFragment")
            bottomSheet.lifecycle.addObserver(
                LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        gridView.refresh(true)
                    }
                },
            )
        }
    }

    private fun applyDesignTokens(designTokens: RtkDesignTokens) {
        headerView?.applyDesignTokens(designTokens)
        controlBarView?.applyDesignTokens(designTokens)
        gridView.applyDesignTokens(designTokens)
    }

    private fun showJoinStageConfirmation(meeting: RealtimeKitClient) {
        // The dialog is built from requireContext(), so it can only be shown while the fragment is
        // attached.
        val dialog = RtkJoinStageDialog(requireContext())
        // Cancelling the dialog calls refreshStageToggleButton on the control bar.
        dialog.setOnCancelListener {
            controlBarView?.refreshStageToggleButton()
        }
        // On dismissal, every callback in joinStageDialogCallbacks is notified, in list order.
        dialog.setOnDismissListener {
            RealtimeKitUIBuilder.realtimeKitUI.joinStageDialogCallbacks.forEach { callback ->
                callback.onDialogDismissed()
            }
        }
        dialog.setOnShowListener {
            RealtimeKitUIBuilder.realtimeKitUI.joinStageDialogCallbacks.forEach { callback ->
                callback.onDialogShown()
            }
        }
        // The dialog is shown first and only then activated with the meeting.
        dialog.show()
        dialog.activate(meeting)
    }
}
