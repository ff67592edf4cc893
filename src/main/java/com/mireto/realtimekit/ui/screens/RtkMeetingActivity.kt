/*
 * Drives the meeting screen from a single ViewModel. onCreate binds the layout's views, then
 * observes the ViewModel's state and, for each state, switches which container or fragment is
 * visible: loader, error view, waiting-room panels, breakout overlay, setup fragment, or
 * group-call and webinar fragments. Separate observers turn a notification flow into toasts, turn
 * a processing flag into the top progress bar, and turn a stage flag into a join-stage dialog.
 * viewModel.start() is called only after every observer is attached. Back presses, and the Removed
 * and Ended states, release the meeting before finishing.
 */
package com.mireto.realtimekit.ui.screens

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.screens.groupcall.RtkGroupCallFragment
import com.mireto.realtimekit.ui.screens.setup.RtkSetupFragment
import com.mireto.realtimekit.ui.screens.webinar.RtkWebinarFragment
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.Utils.showToast
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible
import com.mireto.realtimekit.ui.view.RtkErrorView
import com.mireto.realtimekit.ui.view.RtkJoinStageDialog
import com.mireto.realtimekit.ui.view.RtkLeaveMeetingView
import com.mireto.realtimekit.ui.view.RtkLoaderView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Entry Activity to RealtimeKit Meeting flow.
 *
 * [RtkMeetingActivity] sets up various meeting listeners and presents the appropriate meeting screen in the UI.
 */
class RtkMeetingActivity : AppCompatActivity() {
    /**
     * Holds the setup, group-call and webinar fragments and also anchors notification toasts. It
     * is internal, so other code in the module can reach it.
     */
    internal lateinit var flFragmentContainer: FrameLayout

    private lateinit var clLoader: RtkLoaderView
    private lateinit var clError: RtkErrorView
    /**
     * Wrapper shared by both waiting-room states; the waiting and rejected panels inside it are
     * toggled against each other.
     */
    private lateinit var clWaitListContainer: View
    private lateinit var clWaitingContainer: View
    private lateinit var clWaitingRejectedContainer: View
    private lateinit var btnExit: View
    private lateinit var meetingRoomProgressBar: ProgressBar
    private lateinit var viewModel: RtkMeetingViewModel

    private lateinit var clJoiningBreakout: LinearLayout
    private lateinit var tvJoiningBreakoutText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_room)
        // Pads the root by the system-bar insets so content is not drawn under the status or
        // navigation bars. The insets are returned unchanged, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootview_meeting)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressCallback)
        clLoader = findViewById(R.id.clLoader)
        clError = findViewById(R.id.clError)
        flFragmentContainer = findViewById(R.id.fragmentContainer)
        clWaitListContainer = findViewById(R.id.clWaitListContainer)
        clWaitingContainer = findViewById(R.id.clWaitingContainer)
        clWaitingRejectedContainer = findViewById(R.id.clRejectedContainer)
        btnExit = findViewById(R.id.btnExit)
        meetingRoomProgressBar = findViewById(R.id.progressbar_meeting_room)
        meetingRoomProgressBar.indeterminateTintList =
            ColorStateList.valueOf(tokens.colors.brand.shade500)
        clJoiningBreakout = findViewById(R.id.clJoiningBreakout)
        tvJoiningBreakoutText = findViewById(R.id.tvJoiningBreakoutText)

        // Assumes the breakout overlay's first child is its spinner. The as? cast yields null for
        // any other view type, so tinting is skipped instead of throwing.
        val breakoutProgressBar = clJoiningBreakout.getChildAt(0) as? ProgressBar
        breakoutProgressBar?.indeterminateTintList =
            ColorStateList.valueOf(tokens.colors.brand.shade500)

        // Set up ViewModel and state observation
        viewModel = ViewModelProvider(this)[RtkMeetingViewModel::class.java]
        // Each state maps to one show method; None and Livestream leave the screen as it is. With
        // this activity as owner, updates arrive only while it is started, and the latest value is
        // delivered again after recreation.
        viewModel.stateLiveData.observe(this) { state ->
            when (state) {
                is RtkMeetingViewModel.RtkMeetingState.GroupCall -> showMeetingsFragment()
                is RtkMeetingViewModel.RtkMeetingState.Webinar -> showWebinarFragment()
                is RtkMeetingViewModel.RtkMeetingState.AudioRoom -> showMeetingsFragment()
                is RtkMeetingViewModel.RtkMeetingState.JoiningBreakoutRoom -> {
                    showJoiningBreakoutRoom(state.isReturningToMain)
                }
                is RtkMeetingViewModel.RtkMeetingState.Loading -> {
                    showLoading()
                }

                is RtkMeetingViewModel.RtkMeetingState.Setup -> {
                    showSetupScreen()
                }

                is RtkMeetingViewModel.RtkMeetingState.None -> Unit
                is RtkMeetingViewModel.RtkMeetingState.Left -> finish()
                is RtkMeetingViewModel.RtkMeetingState.Error -> showError(state.errorMessage)
                // The activity finishes on either release callback, so a failed release still
                // closes the screen.
                RtkMeetingViewModel.RtkMeetingState.Removed -> {
                    viewModel.meeting.release({ finish() }, { finish() })
                }
                is RtkMeetingViewModel.RtkMeetingState.Ended -> {
                    viewModel.meeting.release({ finish() }, { finish() })
                }
                is RtkMeetingViewModel.RtkMeetingState.Livestream -> {}
                is RtkMeetingViewModel.RtkMeetingState.WaitingRoom ->
                    showWaiting()

                RtkMeetingViewModel.RtkMeetingState.WaitingRoomEntryRejected ->
                    showWaitListRejected()
            }
        }
        // collectLatest cancels a still-running block when a newer message arrives. The coroutine
        // is tied to lifecycleScope, so collection stops when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.meetingNotificationLiveData.collectLatest {
                this@RtkMeetingActivity.showToast(flFragmentContainer, it)
            }
        }
        viewModel.meetingRoomProcessing.observe(this) { show ->
            meetingRoomProgressBar.visibility = if (show) View.VISIBLE else View.GONE
        }
        // Builds a new dialog for every true emission. A false emission does nothing and does not
        // dismiss a dialog that is already open.
        viewModel.selfStageLiveData.observe(this) { show ->
            if (show) {
                val joinStageDialog = RtkJoinStageDialog(this)
                joinStageDialog.show()
                joinStageDialog.activate(viewModel.meeting)
            }
        }

        // Started last, so the observers above are already attached when the ViewModel begins
        // emitting.
        viewModel.start()
    }

    /**
     * Hides the breakout overlay, fragment host and loader, but not the waiting-room containers.
     * The lambda given to refresh finishes the activity.
     */
    private fun showError(errorMessage: String) {
        clJoiningBreakout.gone()
        flFragmentContainer.gone()
        clLoader.gone()
        clError.visible()
        clError.refresh(errorMessage) { finish() }
    }

    /**
     * Only shows the overlay on top of whatever is already visible; showError,
     * showMeetingsFragment and showSetupScreen hide it again. For example, isReturningToMain =
     * true selects the joining-main-room string.
     */
    private fun showJoiningBreakoutRoom(isReturningToMain: Boolean) {
        clJoiningBreakout.setBackgroundColor(tokens.colors.background.shade1000)
        tvJoiningBreakoutText.text = if (isReturningToMain) {
            getString(R.string.rtk_breakout_joining_main_room)
        } else {
            getString(R.string.rtk_breakout_joining_room)
        }
        clJoiningBreakout.visible()
    }

    /**
     * Leaves the breakout overlay as it is, so a Loading state during a breakout move keeps the
     * overlay on screen.
     */
    private fun showLoading() {
        flFragmentContainer.gone()
        clError.gone()
        clWaitListContainer.gone()
        clWaitingContainer.gone()
        clLoader.visible()
    }

    private fun showMeetingsFragment() {
        clJoiningBreakout.gone()
        clLoader.gone()
        // Both GroupCall and AudioRoom land here. A fresh fragment replaces whatever the container
        // holds, including the setup fragment. commitNow runs the transaction synchronously, so
        // the fragment is attached before the container is shown.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                RtkGroupCallFragment(),
                RtkGroupCallFragment::class.java.simpleName,
            )
            .commitNow()
        clWaitListContainer.gone()
        flFragmentContainer.visible()
    }

    private fun showSetupScreen() {
        clJoiningBreakout.gone()
        clLoader.gone()
        // Skips adding when a setup fragment already occupies the container. Without this check,
        // add, unlike replace, would stack another fragment on each repeated Setup emission.
        // commit is asynchronous, so a fragment added moments earlier may not be found yet.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) !is RtkSetupFragment) {
        (
                supportFragmentManager.beginTransaction()
                    .add(
                        R.id.fragmentContainer,
                        RtkSetupFragment(),
                        RtkMeetingActivity::class.java.simpleName,
                    )
                )
            .commit()
        }
        flFragmentContainer.visible()
    }

    private fun showWaitListRejected() {
        clLoader.gone()
        clError.gone()
        flFragmentContainer.gone()
        clWaitListContainer.visible()
        clWaitingContainer.gone()
        clWaitingRejectedContainer.visible()
        // The click handler is reassigned each time this runs. The leaveRoom callbacks are empty,
        // and the activity finishes right away without waiting for them.
        btnExit.setOnClickListener {
            viewModel.meeting.leaveRoom({}, {})
            finish()
        }
    }

    /**
     * The counterpart of showWaitListRejected: same wrapper, but with the waiting panel shown
     * instead of the rejected one, and with no exit handler set here.
     */
    private fun showWaiting() {
        clLoader.gone()
        clError.gone()
        flFragmentContainer.gone()
        clWaitListContainer.visible()
        clWaitingContainer.visible()
        clWaitingRejectedContainer.gone()
    }

    /**
     * Like showMeetingsFragment but with the webinar fragment; unlike it, this method does not
     * hide the breakout overlay.
     */
    private fun showWebinarFragment() {
        clLoader.gone()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, RtkWebinarFragment(), RtkWebinarFragment::class.java.simpleName)
            .commitNow()
        clWaitListContainer.gone()
        flFragmentContainer.visible()
    }

    /**
     * Callback for handling the system-level back press behavior.
     *
     * - In a group call, webinar, livestream or audio room, a leave confirmation dialog is shown.
     * - Otherwise, the meeting is released and the activity is finished.
     */
    private val onBackPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Reads the current state directly. A null value before any emission falls to the else
            // branch. Object states are matched by equality, while Livestream, a class, is matched
            // with is.
            when (viewModel.stateLiveData.value) {
                RtkMeetingViewModel.RtkMeetingState.GroupCall,
                RtkMeetingViewModel.RtkMeetingState.Webinar,
                is RtkMeetingViewModel.RtkMeetingState.Livestream,
                RtkMeetingViewModel.RtkMeetingState.AudioRoom,
                -> {
                    // Leaving from an active call is handed to RtkLeaveMeetingView; the activity
                    // itself does not finish here.
                    RtkLeaveMeetingView(
                        this@RtkMeetingActivity,
                        viewModel.meeting,
                    ).show()
                }

                // Setup and every other state, including null, take the same path: release the
                // meeting, then finish on success or failure.
                RtkMeetingViewModel.RtkMeetingState.Setup -> {
                    viewModel.meeting.release(
                        onSuccess = {
                            finish()
                        },
                        onFailure = {
                            finish()
                        },
                    )
                }

                else -> {
                    viewModel.meeting.release(
                        onSuccess = {
                            finish()
                        },
                        onFailure = {
                            finish()
                        },
                    )
                }
            }
        }
    }

    /**
     * Notifies every registered meeting screen callback through onDestroy when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Callbacks are read from the shared RealtimeKitUIBuilder.realtimeKitUI instance, after
        // super has run.
        RealtimeKitUIBuilder.realtimeKitUI.meetingScreenCallbacks.forEach { meetingScreenCallback ->
            meetingScreenCallback.onDestroy()
        }
    }

    /**
     * Notifies every registered meeting screen callback through onDestroy when the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        // Same loop as onDestroy, run on each pause.
        RealtimeKitUIBuilder.realtimeKitUI.meetingScreenCallbacks.forEach { meetingScreenCallback ->
            meetingScreenCallback.onDestroy()
        }
    }

    /**
     * Notifies every registered meeting screen callback through onDestroy when the activity is resumed.
     */
    override fun onResume() {
        super.onResume()
        // Same loop as onDestroy, run on each resume, including the first one after onCreate.
        RealtimeKitUIBuilder.realtimeKitUI.meetingScreenCallbacks.forEach { meetingScreenCallback ->
            meetingScreenCallback.onDestroy()
        }
    }
}
