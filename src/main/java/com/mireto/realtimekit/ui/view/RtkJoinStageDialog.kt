/*
 * Shows a dialog that asks the local user to confirm joining the stage, with a preview tile of the
 * local user and mic and camera toggles. activate ties it to a RealtimeKitClient: it stores the
 * client, registers a stage listener that dismisses the dialog once the status becomes OFF_STAGE,
 * and wires the confirm button, which calls stage.join() when the user has been accepted.
 * Cancelling runs the internal cancel listener, which turns off local audio and video and leaves
 * the stage before calling any client listener. Dismissing runs the client dismiss listener and
 * then clears the cancel listener's client. View references are looked up in onCreate, so activate
 * and applyDesignTokens only reach the views once the dialog has been created.
 */
package com.mireto.realtimekit.ui.view

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.ViewUtils
import com.mireto.realtimekit.ui.view.button.RtkButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkCameraToggleButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkMicToggleButton
import com.mireto.realtimekit.ui.view.participanttile.RtkParticipantTileView
import com.mireto.realtimekit.ui.utils.ViewUtils.getOrientation

internal class RtkJoinStageDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
    AppCompatDialog(context, themeResId) {
    // ===================== Private Instance Variables ===================== //
    private var rootConstraintLayout: ViewGroup? = null
    private var confirmButton: RtkButton? = null
    private var cancelButton: RtkButton? = null
    private var titleTextView: AppCompatTextView? = null
    private var messageTextView: AppCompatTextView? = null
    private var participantTileView: RtkParticipantTileView? = null
    private var micToggleButton: RtkMicToggleButton? = null
    private var cameraToggleButton: RtkCameraToggleButton? = null
    /**
     * Set by activate and cleared in onDetachedFromWindow; it is kept so the stage listener can be
     * removed on detach.
     */
    private var meeting: RealtimeKitClient? = null
    /**
     * Both wrappers are registered with the base Dialog in onCreate; client listeners given to the
     * overridden setters are stored inside them rather than replacing them.
     */
    private val onCancelListener = ConfirmationDialogOnCancelListener()
    private val onDismissListener = ConfirmationDialogOnDismissListener()

    /**
     * Added to the client in activate and removed in onDetachedFromWindow.
     */
    private val listener = object : RtkStageEventListener {
        override fun onRemovedFromStage() {
            super.onRemovedFromStage()
        }

        override fun onStageStatusUpdated(oldStatus: StageStatus, newStatus: StageStatus) {
            super.onStageStatusUpdated(oldStatus, newStatus)
            when (newStatus) {
                // Close the dialog once the local user is off stage
                StageStatus.OFF_STAGE -> dismiss()

                else -> Unit
            }
        }
    }

    // ===================== Private Instance Methods ===================== //

    private fun applyBackground(designTokens: RtkDesignTokens) {
        rootConstraintLayout?.run {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(designTokens.colors.background.shade900)
            background = gradientDrawable
        }
    }

    private fun applyTextColor(designTokens: RtkDesignTokens) {
        titleTextView?.run { setTextColor(designTokens.colors.text.onBackground.shade1000) }
        messageTextView?.run { setTextColor(designTokens.colors.text.onBackground.shade1000) }
    }

    /**
     * The camera toggle is activated, shown and enabled only when the stage status is
     * ACCEPTED_TO_JOIN_STAGE; for any other status it is hidden with GONE and never activated.
     */
    private fun decideCameraToggleActivationAndVisibility(meeting: RealtimeKitClient) {
        if (shouldShowCameraToggleButton(meeting)) {
            cameraToggleButton?.run {
                activate(meeting)
                visibility = View.VISIBLE
                isEnabled = true
            }
        } else {
            cameraToggleButton?.run { visibility = View.GONE }
        }
    }

    /**
     * Applies the same rule as the camera toggle to the mic toggle.
     */
    private fun decideMicToggleActivationAndVisibility(meeting: RealtimeKitClient) {
        if (shouldShowMicToggleButton(meeting)) {
            micToggleButton?.run {
                activate(meeting)
                visibility = View.VISIBLE
                isEnabled = true
            }
        } else {
            micToggleButton?.run { visibility = View.GONE }
        }
    }

    private fun onCancelButtonClicked() {
        // cancel() runs onCancelListener and then dismisses, so audio and video are turned off and
        // the stage is left before the dialog closes.
        cancel()
    }

    /**
     * Example: with status ACCEPTED_TO_JOIN_STAGE, the label switches to the progress text, join()
     * runs, the label is restored, and the dialog dismisses only if join() returned null. With any
     * other status, the dialog dismisses at once without joining. This dismiss path does not run
     * the cancel listener, so audio, video and stage state are left as they are.
     */
    private fun onConfirmButtonClicked(meeting: RealtimeKitClient) {
        val stageStatus = meeting.stage.stageStatus
        if (stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE) {
            confirmButton?.setText(R.string.rtkjoinwebinarstageconfirmation_confirm_button_progress_label)
            // A failing join() (it returns a StageError, or throws) restores the label and keeps the
            // dialog open, so the user can retry or cancel.
            val error = try {
                meeting.stage.join()
            } catch (e: Exception) {
                e
            }
            confirmButton?.setText(R.string.rtkjoinwebinarstageconfirmation_confirm_button_label)
            if (error != null) return
        }
        dismiss()
    }

    // ===================== Public Instance Methods ===================== //

    fun activate(meeting: RealtimeKitClient) {
        // Must run after onCreate, because every view field is null until then and the ?. calls
        // would silently skip them.
        this.meeting = meeting
        participantTileView?.activate(meeting.localUser)
        this.meeting?.addStageEventListener(listener)
        decideMicToggleActivationAndVisibility(meeting)
        decideCameraToggleActivationAndVisibility(meeting)
        // The click lambda captures this client as a parameter, so it keeps working even after the
        // meeting field is cleared on detach.
        confirmButton?.setOnClickListener { onConfirmButtonClicked(meeting) }
        onCancelListener.activate(meeting)
        // Links the wrappers so that a dismiss clears the cancel listener's client; a cancel that
        // comes after that has no client to act on.
        onDismissListener.activate(onCancelListener)
    }

    /**
     * Pushes the tokens to each child view, then styles the dialog's own texts and background.
     * onCreate calls it with the global tokens, and calling it again restyles the dialog.
     */
    fun applyDesignTokens(designTokens: RtkDesignTokens) {
        // Propagate to participantTileView
        participantTileView?.applyDesignTokens(designTokens)
        // Propagate to micToggleButton
        micToggleButton?.applyDesignTokens(designTokens)
        cameraToggleButton?.applyDesignTokens(designTokens)
        confirmButton?.applyDesignTokens(designTokens)
        cancelButton?.applyDesignTokens(designTokens)
        // Self text colors and root background
        applyTextColor(designTokens)
        applyBackground(designTokens)
    }

    // ===================== Activity LifeCycle Methods ===================== //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the window title so only the inflated layout is shown.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_rtk_join_webinar_stage_confirmation)
        // Set up view references
        rootConstraintLayout =
            findViewById(R.id.constraintlayout_join_webinar_stage_confirmation_root)
        titleTextView = findViewById(R.id.textview_join_webinar_stage_confirmation_title)
        participantTileView =
            findViewById(R.id.rtkparticipanttileview_join_webinar_stage_confirmation_preview)
        micToggleButton = findViewById(R.id.rtkmictoggle_join_webinar_stage_confirmation)
        cameraToggleButton = findViewById(R.id.rtkcameratoggle_join_webinar_stage_confirmation)
        messageTextView = findViewById(R.id.textview_join_webinar_stage_confirmation_message)
        confirmButton = findViewById(R.id.rtkbutton_join_webinar_stage_confirmation_confirm)
        cancelButton = findViewById(R.id.rtkbutton_join_webinar_stage_confirmation_cancel)

        // Local References
        cancelButton?.setOnClickListener { onCancelButtonClicked() }

        // Global Configuration
        applyDesignTokens(tokens)
        // Calls the base setters directly, because this class's overrides only store client
        // listeners inside the wrappers and never register anything with the Dialog.
        super.setOnCancelListener(onCancelListener)
        super.setOnDismissListener(onDismissListener)
    }


    override fun onDetachedFromWindow() {
        // Stops stage events from reaching a detached dialog and drops the client reference.
        meeting?.removeStageEventListener(listener)
        meeting = null
        // Now call super method
        super.onDetachedFromWindow()
    }

    override fun onStart() {
        super.onStart()
        // Portrait gives a full-width dialog whose height fits its content; landscape, or any
        // other orientation value, makes it fill the whole window.
        when (context.getOrientation()) {
            Configuration.ORIENTATION_PORTRAIT -> window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            else -> window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    // ===================== Dialog Method Overrides ===================== //

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        // A client cancel listener runs after the internal cancel steps; passing null clears the
        // stored one.
        onCancelListener.wrapClientOnCancelListener(listener)
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        // A client dismiss listener runs before the cancel listener is deactivated; passing null
        // clears the stored one.
        onDismissListener.wrapClientOnDismissListener(listener)
    }

    // ===================== Nested Helper Classes ===================== //

    /**
     * Base [DialogInterface.OnCancelListener] of [RtkJoinStageDialog].
     *
     * It turns off the local user's audio and video, leaves the stage
     * and then delegates to the client listener passed in through
     * [RtkJoinStageDialog.setOnCancelListener].
     */
    internal class ConfirmationDialogOnCancelListener : DialogInterface.OnCancelListener {
        private var meeting: RealtimeKitClient? = null
        private var wrappedOnCancelListener: DialogInterface.OnCancelListener? = null

        fun activate(meeting: RealtimeKitClient) {
            this.meeting = meeting
        }

        fun deactivate() {
            meeting = null
        }

        /**
         * Each disable call is made only when that stream is on, and their error callbacks are
         * empty. The client is cleared at the end, so a second cancel skips every client step.
         */
        override fun onCancel(dialog: DialogInterface) {
            meeting?.localUser?.run {
                if (audioEnabled) disableAudio { e ->
                    /* no existing use of [e] yet. */
                }
                if (videoEnabled) disableVideo { e ->
                    /* no existing use of [e] yet. */
                }
            }
            meeting?.stage?.leave()
            wrappedOnCancelListener?.onCancel(dialog)
            meeting = null
        }

        fun wrapClientOnCancelListener(wrappedOnCancelListener: DialogInterface.OnCancelListener?) {
            this.wrappedOnCancelListener = wrappedOnCancelListener
        }
    }

    /**
     * Base [DialogInterface.OnDismissListener] of [RtkJoinStageDialog].
     *
     * It delegates to the client listener passed in through
     * [RtkJoinStageDialog.setOnDismissListener] and then deactivates
     * the activated [ConfirmationDialogOnCancelListener].
     */
    internal class ConfirmationDialogOnDismissListener : DialogInterface.OnDismissListener {
        private var activatedOnCancelListener: ConfirmationDialogOnCancelListener? = null
        private var wrappedOnDismissListener: DialogInterface.OnDismissListener? = null

        fun activate(activatedOnCancelListener: ConfirmationDialogOnCancelListener) {
            this.activatedOnCancelListener = activatedOnCancelListener
        }

        /**
         * Clearing the cancel listener's client here means a cancel arriving after dismissal skips
         * the audio, video and stage steps.
         */
        override fun onDismiss(dialog: DialogInterface) {
            wrappedOnDismissListener?.onDismiss(dialog)
            activatedOnCancelListener?.deactivate()
            activatedOnCancelListener = null
        }

        fun wrapClientOnDismissListener(wrappedOnDismissListener: DialogInterface.OnDismissListener?) {
            this.wrappedOnDismissListener = wrappedOnDismissListener
        }
    }

    companion object {
        // ===================== Private Class Methods ===================== //

        private fun shouldShowMicToggleButton(meeting: RealtimeKitClient): Boolean {
            // Returns true only for ACCEPTED_TO_JOIN_STAGE; every other status hides the toggle.
            return when (meeting.stage.stageStatus) {
                StageStatus.ACCEPTED_TO_JOIN_STAGE -> true
                else -> false
            }
        }

        private fun shouldShowCameraToggleButton(meeting: RealtimeKitClient): Boolean {
            return when (meeting.stage.stageStatus) {
                StageStatus.ACCEPTED_TO_JOIN_STAGE -> true
                else -> false
            }
        }
    }
}
