package com.mireto.realtimekit.ui.view.controlbarbuttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.self.errors.AudioError
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R

/**
 * # RtkMicToggleButton
 *
 * A specialized implementation of [RtkControlBarButton] for microphone toggle functionality.
 *
 * This button:
 * - Provides UI feedback for microphone states (on/off/not allowed)
 * - Uses appropriate icons and labels for each state
 * - Listens for audio state changes via [RtkSelfEventListener]
 * - Handles permission checking and error states
 */
class RtkMicToggleButton : RtkControlBarButton {
    // Current state tracking
    private var meeting: RealtimeKitClient? = null
    private var currentState = OnOffToggleButtonState.NOT_ALLOWED

    // Listener for audio state changes
    private val selfAudioEventListener =
        object : RtkSelfEventListener {
            override fun onAudioUpdate(audioEnabled: Boolean) {
                super.onAudioUpdate(audioEnabled)
                // Callbacks that arrive after deactivate() has cleared meeting are ignored, so a
                // detached button never changes state.
                meeting?.let {
                    updateState(getButtonStateFromAudioStatus(audioEnabled))
                }
            }
        }

    // Click handler
    private val onClickListener = MicToggleOnClickListener()

    /**
     * Constructor.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    /**
     * Provides the default icon for this button state.
     */
    override val defaultIconResId: Int get() = R.drawable.ic_mic_on_24

    /**
     * Provides the default label text for this button.
     */
    override val defaultLabelResId: Int get() = R.string.rtkmictogglebutton_on_state_label

    /**
     * Cleans up resources when the view is detached.
     */
    override fun onDetachedFromWindow() {
        // Listeners are removed before the view finishes detaching, so the meeting holds no
        // callback into a view that is leaving the window.
        deactivate()
        super.onDetachedFromWindow()
    }

    /**
     * Sets the click listener for this button.
     *
     * Note: This button only accepts internal click listeners to ensure
     * proper audio state handling. Custom click listeners are ignored.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        // This button auto handles the audio state. Don't allow to set onClick listener.
        if (listener is MicToggleOnClickListener || listener == null) {
            // Only the internal toggle listener or null reaches the base class. Any other listener
            // is silently dropped.
            super.setOnClickListener(listener)
        }
    }

    /**
     * Removes all event listeners from the meeting.
     */
    private fun removeMeetingListeners(meeting: RealtimeKitClient) {
        meeting.removeSelfEventListener(selfAudioEventListener)
    }

    /**
     * Checks if the user has permission to use the microphone.
     */
    private fun hasPresetPermissionForAudio(meeting: RealtimeKitClient): Boolean {
        val meetingType =
            (
                meeting.meta
                    .meetingType
            )

        // In a webinar, the mic is allowed if the user has joined the room or has been accepted to
        // the stage, even without the preset audio permission.
        return when (meetingType) {
            RtkMeetingType.WEBINAR -> {
                (
                    meeting.localUser.roomJoined ||
                        meeting.stage.stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE
                ) ||
                    meeting.localUser.permissions.media.canPublishAudio
            }

            else -> meeting.localUser.permissions.media.canPublishAudio
        }
    }

    /**
     * Activates the button with a meeting instance.
     *
     * @param meeting The RealtimeKit meeting client
     */
    fun activate(meeting: RealtimeKitClient) {
        // Any earlier registration is removed first, so calling activate() again does not add the
        // same listener twice, and an earlier meeting no longer holds this button.
        deactivate()
        removeMeetingListeners(meeting)

        // If user doesn't have permission, disable button
        if (!hasPresetPermissionForAudio(meeting)) {
            // This returns before storing the meeting, so neither the audio listener nor the click
            // handler is attached and the button stays disabled.
            updateState(OnOffToggleButtonState.NOT_ALLOWED)
            return
        }

        this@RtkMicToggleButton.meeting = meeting
        meeting.addSelfEventListener(selfAudioEventListener)
        setOnClickListener(onClickListener)

        // The starting state comes from the local user's current audio flag. Later changes come
        // through onAudioUpdate.
        updateState(getInitialState(meeting))
    }

    /**
     * Deactivates the button, cleaning up resources.
     */
    fun deactivate() {
        // The click handler is cleared here, so taps after deactivation do nothing.
        super.setOnClickListener(null)
        meeting?.let { meeting ->
            removeMeetingListeners(meeting)
            this.meeting = null
        }
    }

    /**
     * Handles audio enable errors with appropriate state transitions.
     */
    private fun handleEnableAudioError(
        error: AudioError,
        previousState: OnOffToggleButtonState,
    ) {
        // A device permission denial disables the button. Any other failure restores the state
        // from before the click.
        when (error) {
            // Enabling audio failed because of missing device permissions
            AudioError.DevicePermissionDenied -> updateState(OnOffToggleButtonState.NOT_ALLOWED)
            // In other error cases, reset to the initial state before the error
            else -> updateState(previousState)
        }
    }

    private fun handleDisableAudioError(
        error: AudioError,
        previousState: OnOffToggleButtonState,
    ) {
        // Reset to the initial state before the error
        updateState(previousState)
    }

    /**
     * Updates the button state with corresponding icon and label.
     */
    private fun updateState(state: OnOffToggleButtonState) {
        when (state) {
            OnOffToggleButtonState.NOT_ALLOWED -> {
                setProcessingState(false)
                isEnabled = false
                setIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_off_24))
                setLabelResource(R.string.rtkmictogglebutton_off_state_label)
            }

            OnOffToggleButtonState.ON -> {
                setProcessingState(false)
                isEnabled = true
                setIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_on_24))
                setLabelResource(R.string.rtkmictogglebutton_on_state_label)
            }

            OnOffToggleButtonState.OFF -> {
                setProcessingState(false)
                isEnabled = true
                setIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_off_24))
                setLabelResource(R.string.rtkmictogglebutton_off_state_label)
            }

            OnOffToggleButtonState.TOGGLING -> {
                // TOGGLING only shows progress and keeps the previous enabled flag, icon and
                // label.
                setProcessingState(true)
            }
        }
        // This is recorded last so that onClick can capture the state that was visible before
        // TOGGLING.
        currentState = state
    }

    /**
     * Maps audio enabled state to button state.
     */
    private fun getButtonStateFromAudioStatus(audioEnabled: Boolean) =
        if (audioEnabled) {
            OnOffToggleButtonState.ON
        } else {
            OnOffToggleButtonState.OFF
        }

    /**
     * Sets the label text from a string resource.
     */
    private fun setLabelResource(
        @StringRes stringResId: Int,
    ) {
        labelTextView.setText(stringResId)
    }

    /**
     * Determines the initial state from local user audio status.
     */
    private fun getInitialState(meeting: RealtimeKitClient): OnOffToggleButtonState =
        if (meeting.localUser.audioEnabled) {
            OnOffToggleButtonState.ON
        } else {
            OnOffToggleButtonState.OFF
        }

    /**
     * Internal click listener that toggles microphone state.
     */
    inner class MicToggleOnClickListener : OnClickListener {
        override fun onClick(v: View?) {
            val meeting = meeting ?: return
            // The state is captured before switching to TOGGLING, so an error callback can restore
            // it.
            val initialState = currentState
            updateState(OnOffToggleButtonState.TOGGLING)

            // The direction comes from the local user's audio flag, not from currentState. On
            // success the callback does nothing, and the button leaves TOGGLING only when
            // onAudioUpdate fires.
            if (meeting.localUser.audioEnabled) {
                meeting.localUser.disableAudio { error ->
                    error?.let { handleDisableAudioError(it, initialState) }
                }
            } else {
                meeting.localUser.enableAudio { error ->
                    error?.let { handleEnableAudioError(it, initialState) }
                }
            }
        }
    }
}
