package com.mireto.realtimekit.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.RtkMeetingRoomEventListener
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.utils.Utils.showToast
import com.mireto.realtimekit.ui.view.button.RtkButton

/**
 * Customisable button to join a room.
 *
 * It must be activated via [activate] method in order to perform actions defined in this class.
 */
class RtkJoinButton : RtkButton {

    /**
     * Joins the room on click. A name is required first when the local user may edit their display name.
     */
    private val onClickListener =
        OnClickListener {
            // The name check applies only when a name field was passed and the local user may edit
            // their display name. A name made only of whitespace counts as missing.
            if (localUserNameField != null && meeting?.localUser?.permissions?.miscellaneous?.canEditDisplayName == true &&
                localUserNameField?.text.isNullOrBlank()
            ) {
                context.showToast(this, "Please enter name")
                return@OnClickListener
            }
            // Blocks repeat clicks while the join request is in flight. Both the success and
            // failure callbacks make the button clickable again.
            isClickable = false

            meeting?.joinRoom(
                onSuccess = { isClickable = true },
                onFailure = { isClickable = true },
            )
        }

    /**
     * Listens to room join updates: while joining, the button is not clickable and shows the joining label;
     * once joining completes or fails, it is clickable again with its default label.
     */
    private var meetingRoomEventListener: RtkMeetingRoomEventListener? =
        object : RtkMeetingRoomEventListener {
            override fun onMeetingRoomJoinCompleted(meeting: RealtimeKitClient) {
                super.onMeetingRoomJoinCompleted(meeting)
                isClickable = true
                text = context.getString(R.string.rtkjoinbutton_label)
            }

            override fun onMeetingRoomJoinFailed(error: MeetingError) {
                super.onMeetingRoomJoinFailed(error)
                isClickable = true
                text = context.getString(R.string.rtkjoinbutton_label)
            }

            // The join-completed and join-failed callbacks restore the default label and
            // clickability that this sets.
            override fun onMeetingRoomJoinStarted() {
                super.onMeetingRoomJoinStarted()
                text = context.getString(R.string.rtkjoinbutton_label_joining)
                isClickable = false
            }
        }

    /** Editable field to join a room. */
    private var localUserNameField: EditText? = null

    /** Represent the meeting state and its state at API level. */
    private var meeting: RealtimeKitClient? = null
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : super(context, attrs) {
        // Both constructors start with the default join label.
        setupInitialText()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        setupInitialText()
    }

    private fun setupInitialText() {
        text = context.getString(R.string.rtkjoinbutton_label)

    }

    override fun onDetachedFromWindow() {
        // A null listener means there is nothing to unregister; the base cleanup still runs.
        if (meetingRoomEventListener == null) return super.onDetachedFromWindow()

        localUserNameField = null
        // The listener must be removed before the meeting reference is cleared, or it could not be
        // unregistered.
        meeting?.removeMeetingRoomEventListener(meetingRoomEventListener!!)
        meeting = null

        setOnClickListener(null)

        super.onDetachedFromWindow()
    }

    /**
     * Registers [meetingRoomEventListener] with the meeting and attaches the click listener.
     *
     * @param meeting Pass [RealtimeKitClient].
     * @param localUserNameField Field holding the entered name.
     */
    fun activate(meeting: RealtimeKitClient, localUserNameField: EditText? = null) {
        // Without a listener, activate does nothing.
        if (meetingRoomEventListener == null) return
        this.localUserNameField = localUserNameField
        this.meeting = meeting
        this.meeting?.addMeetingRoomEventListener(meetingRoomEventListener!!)
        setOnClickListener(onClickListener)

        // already in the room: nothing left to join
        if (meeting.localUser.roomJoined) isEnabled = false
    }
}
