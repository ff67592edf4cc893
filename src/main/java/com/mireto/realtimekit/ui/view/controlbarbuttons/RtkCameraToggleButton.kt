/*
 * Binds a control bar button to the local user's camera. activate checks the preset permission,
 * registers a self event listener and the click listener, then shows the current video state. A
 * click shows TOGGLING and asks the local user to enable or disable video. On success the button
 * leaves TOGGLING only when the listener reports the video update. On error, the error callbacks
 * restore the previous state, or NOT_ALLOWED when device permission was denied. deactivate, also
 * run when the view is detached, removes the click listener and unregisters from the meeting.
 */
package com.mireto.realtimekit.ui.view.controlbarbuttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.self.RtkSelfEventListener
import com.mireto.realtimekit.self.errors.VideoError
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.R
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

class RtkCameraToggleButton : RtkControlBarButton {

	/**
	 * Non-null only between a permitted activate and the next deactivate; the listener and click
	 * handler do nothing while it is null.
	 */
	private var meeting: RealtimeKitClient? = null
	/**
	 * State last passed to updateState; a click records it so a failed toggle can roll back to it.
	 */
	private var currentState = OnOffToggleButtonState.NOT_ALLOWED

	private val selfVideoEventListener: RtkSelfEventListener = object : RtkSelfEventListener {
		override fun onVideoUpdate(isEnabled: Boolean) {

			super.onVideoUpdate(isEnabled)
			meeting?.run {
				// Clears TOGGLING on successful toggles and follows camera changes made elsewhere.
				updateState(getButtonStateFromVideoStatus(isEnabled))
			}
		}
	}

	/**
	 * One instance kept for the view's life; the setOnClickListener override only accepts this
	 * type or null.
	 */
	private val onClickListener: OnClickListener = CameraToggleOnClickListener()

	constructor(context: Context) : this(context, null)

	constructor(
		context: Context,
		attrs: AttributeSet?,
	) : super(
		context = context,
		attrs = attrs,
	)

	constructor(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int,
	) : super(
		context = context,
		attrs = attrs,
		defStyleAttr = defStyleAttr,
	)

	override val defaultIconResId: Int get() = R.drawable.ic_camera_on_24

	override val defaultLabelResId: Int get() = R.string.rtkcameratogglebutton_on_state_label

	fun activate(meeting: RealtimeKitClient) {

		// Avoid registering the listener twice on the same meeting, and drop any earlier meeting
		deactivate()
		removeMeetingListeners(meeting)
		// Without permission the meeting is not stored and no listener is added; deactivate has
		// already removed the click handler, so the button stays disabled.
		if (!hasPresetPermissionForVideo(meeting)) {

			updateState(OnOffToggleButtonState.NOT_ALLOWED)
			return
		}

		this.meeting = meeting
		meeting?.addSelfEventListener(selfVideoEventListener)

		// setOnClickListener method of RtkCameraToggleButton checks and avoids replacing
		// `onClickListener`
		setOnClickListener(onClickListener)

		// Read from the local user directly, because the listener only reports later changes.
		updateState(getInitialState(meeting = meeting))
	}

	fun deactivate() {

		// Call setOnClickListener from super class to remove the click listener/callback
		super.setOnClickListener(null)

		// Detach from the meeting, if one was set
		meeting?.let {
			removeMeetingListeners(it)
			meeting = null
		}
	}

	override fun onDetachedFromWindow() {

		// Runs before super so the meeting stops calling back into a view that has left the
		// window.
		deactivate()
		super.onDetachedFromWindow()
	}

	// region Private utility methods
	private fun getButtonStateFromVideoStatus(videoEnabled: Boolean): OnOffToggleButtonState =
		if (videoEnabled) OnOffToggleButtonState.ON
		else OnOffToggleButtonState.OFF

	private fun getInitialState(
		@NotNull meeting: RealtimeKitClient
	): OnOffToggleButtonState =
		if (meeting.localUser.videoEnabled) OnOffToggleButtonState.ON
		else OnOffToggleButtonState.OFF

	private fun handleDisableVideoError(
		@NotNull error: VideoError,
		previousState: OnOffToggleButtonState,
	) {

		updateState(previousState)
	}

	private fun handleEnableVideoError(
		@NotNull error: VideoError,
		previousState: OnOffToggleButtonState,
	) {

		// Permission denied at the device level disables the button; any other enable failure
		// restores the state seen before the click, e.g. OFF.
		if (error is VideoError.DevicePermissionDenied) {

			updateState(OnOffToggleButtonState.NOT_ALLOWED)
		} else {

			updateState(previousState)
		}
	}

	private fun hasPresetPermissionForVideo(
		@NotNull meeting: RealtimeKitClient
	): Boolean = when (meeting.meta.meetingType) {

		// Webinar example: not yet joined and stage status not accepted gives canPublishVideo;
		// joined or accepted onto stage gives true, so the button is offered.
		RtkMeetingType.WEBINAR -> if (

			!meeting.localUser.roomJoined &&
			meeting.stage.stageStatus != StageStatus.ACCEPTED_TO_JOIN_STAGE
		) meeting.localUser.permissions.media.canPublishVideo
		else true

		else -> meeting.localUser.permissions.media.canPublishVideo
	}

	private fun removeMeetingListeners(@NotNull meeting: RealtimeKitClient) {

		meeting.removeSelfEventListener(selfVideoEventListener)
	}

	private fun setLabelResource(@StringRes stringResId: Int) {

		labelTextView.setText(stringResId)
	}

	/**
	 * NOT_ALLOWED, ON and OFF set processing off, enabled flag, icon and label together;
	 * NOT_ALLOWED reuses the off icon and label but disables the button.
	 */
	private fun updateState(newState: OnOffToggleButtonState) {

		when (newState) {

			OnOffToggleButtonState.NOT_ALLOWED -> {

				setProcessingState(false)
				isEnabled = false
				setIconDrawable(ContextCompat.getDrawable(

					context,
					R.drawable.ic_camera_off_24
				))
				setLabelResource(R.string.rtkcameratogglebutton_off_state_label)
			}

			OnOffToggleButtonState.ON -> {
				setProcessingState(false)
				isEnabled = true
				setIconDrawable(ContextCompat.getDrawable(

					context,
					R.drawable.ic_camera_on_24
				))
				setLabelResource(R.string.rtkcameratogglebutton_on_state_label)
			}

			OnOffToggleButtonState.OFF -> {
				setProcessingState(false)
				isEnabled = true
				setIconDrawable(ContextCompat.getDrawable(

					context,
					R.drawable.ic_camera_off_24
				))
				setLabelResource(R.string.rtkcameratogglebutton_off_state_label)
			}

			// Only shows processing; the enabled flag, icon and label stay as they were.
			OnOffToggleButtonState.TOGGLING -> {
				setProcessingState(true)
			}
		}

		// Stored for every state, including TOGGLING, which is why a click captures the previous
		// state before calling updateState.
		currentState = newState
	}
	// endregion

	override fun setOnClickListener(@Nullable l: OnClickListener?) {

		// Don't accept any other listeners
		if (l is CameraToggleOnClickListener || l == null) super.setOnClickListener(l)
	}

	/**
	 * Inner class, so it reads the outer button's meeting and currentState when clicked.
	 */
	inner class CameraToggleOnClickListener : OnClickListener {

		override fun onClick(v: View?) {

			meeting?.run {

				val previousState = currentState
				updateState(OnOffToggleButtonState.TOGGLING)

				// The current video flag decides the direction. Each completion callback acts only
				// on a non-null error; success is left to onVideoUpdate.
				if (localUser.videoEnabled) {

					localUser.disableVideo { videoError ->
						if (videoError != null) handleDisableVideoError(videoError, previousState)
					}
				} else {

					localUser.enableVideo { videoError ->
						if (videoError != null) handleEnableVideoError(videoError, previousState)
					}
				}

			}
		}
	}
}
