/*
 * Shows a bottom sheet of actions for one chat message: pin or unpin, edit, delete and cancel,
 * each row set up from the message and the local user. The message must come through the second
 * constructor, and a sheet rebuilt without one closes itself before any view reads it. Pin and
 * unpin call the meeting's chat at once. Edit and delete first open an AlertDialog and then
 * dismiss the sheet. Each chat call reports failure only through a short toast on the application
 * context, which is taken while the fragment is still attached, so the callback does not need the
 * sheet.
 */
package com.mireto.realtimekit.ui.screens.chat

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.chat.ChatMessage
import com.mireto.realtimekit.chat.TextMessage
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.getTokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class ChatMessageActionsBottomSheet() : BottomSheetDialogFragment() {
    /**
     * Set by the chat when it opens the sheet. The system recreates the sheet (on a turn or a
     * restore) through the no-argument constructor, without a message, and that sheet closes.
     */
    private lateinit var message: ChatMessage

    /**
     * Stores the message that every action below reads.
     */
    constructor(message: ChatMessage) : this() {
        this.message = message
    }

    /**
     * Resolved on first use from the shared UI instance and then kept for the life of this sheet.
     */
    private val meeting: RealtimeKitClient by lazy {
        RealtimeKitUIBuilder.getRealtimeKitUI().meeting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so the dialog this fragment builds later uses the
        // bottom sheet theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_chat_message_actions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns before any code below reads message, which would otherwise throw
        // UninitializedPropertyAccessException on a recreated sheet.
        if (!::message.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        val container = view.findViewById<View>(R.id.chat_actions_container)
        val drawable = GradientDrawable().apply {
            setColor(getTokens().colors.background.shade900)
            val radius = getTokens().borderRadius.getRadius(
                RtkBorderRadiusToken.BorderRadiusSize.TWO,
                requireContext().resources.displayMetrics.density
            )
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two top corners are rounded; with radius r the array is
            // r,r,r,r,0,0,0,0.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        container.background = drawable

        // ── Colours ──────────────────────────────────────────────────────────
        val textOnBackground = getTokens().colors.text.onBackground.shade1000

        view.findViewById<TextView>(R.id.tvChatActionsTitle).setTextColor(textOnBackground)
        view.findViewById<ImageView>(R.id.ivChatActionsCancel)
            .imageTintList = ColorStateList.valueOf(textOnBackground)

        // ── Pin / Unpin ───────────────────────────────────────────────────────
        // Pin/unpin is hidden for private messages (those with targetUserIds set).
        val rlPin = view.findViewById<View>(R.id.rlChatPin)
        val tvPin = view.findViewById<TextView>(R.id.tvChatPin)
        val ivPin = view.findViewById<ImageView>(R.id.ivChatPin)
        val viewPinDivider = view.findViewById<View>(R.id.viewChatPinDivider)
        val tvCancel = view.findViewById<TextView>(R.id.tvChatActionsCancel)
        tvCancel?.setTextColor(textOnBackground)

        // A null list and an empty list both count as public, so only a non-empty targetUserIds
        // hides pinning.
        val isPrivateMessage = message.targetUserIds?.isNotEmpty() == true
        if (isPrivateMessage) {
            rlPin.visibility = View.GONE
            viewPinDivider.visibility = View.GONE
        } else {
            rlPin.visibility = View.VISIBLE
            viewPinDivider.visibility = View.VISIBLE

            tvPin.setTextColor(textOnBackground)
            ivPin.imageTintList = ColorStateList.valueOf(getTokens().colors.brand.shade500)

            // The label, icon and content description follow the pinned flag of the message object
            // as it was passed to the sheet.
            if (message.pinned) {
                tvPin.text = getString(R.string.rtkcat_action_unpin)
                ivPin.setImageResource(R.drawable.ic_unpin)
                rlPin.contentDescription = getString(R.string.rtkcat_cd_action_unpin)
            } else {
                tvPin.text = getString(R.string.rtkcat_action_pin)
                ivPin.setImageResource(R.drawable.ic_pin)
                rlPin.contentDescription = getString(R.string.rtkcat_cd_action_pin)
            }

            rlPin.setOnClickListener {
                // The application context is taken here because the sheet is dismissed right after
                // the call, and the result callback may run after the fragment has lost its own
                // context.
                val context = requireContext().applicationContext
                if (message.pinned) {
                    meeting.chat.unpin(message.id) { err ->
                        if (err != null) Toast.makeText(context, R.string.rtkcat_error_unpin, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    meeting.chat.pin(message.id) { err ->
                        if (err != null) Toast.makeText(context, R.string.rtkcat_error_pin, Toast.LENGTH_SHORT).show()
                    }
                }
                // Closes without waiting for the pin result; a failure shows only the toast.
                dismiss()
            }
        }

        // ── Edit and Delete — only available for the message sender ──────────
        val isSentByMe = message.userId == meeting.localUser.userId
        // Only a TextMessage is offered for editing, since the edit goes through editTextMessage
        // with new text.
        val isTextMessage = message is TextMessage

        val rlEdit = view.findViewById<View>(R.id.rlChatEdit)
        val viewEditDivider = view.findViewById<View>(R.id.viewChatEditDivider)
        val tvEdit = view.findViewById<TextView>(R.id.tvChatEdit)
        val ivEdit = view.findViewById<ImageView>(R.id.ivChatEdit)

        val rlDelete = view.findViewById<View>(R.id.rlChatDelete)
        val tvDelete = view.findViewById<TextView>(R.id.tvChatDelete)
        val ivDelete = view.findViewById<ImageView>(R.id.ivChatDelete)
        val viewDeleteDivider = view.findViewById<View>(R.id.viewChatDeleteDivider)

        // These rows are only switched on here; when the condition fails they keep whatever
        // visibility the layout gives them.
        if (isSentByMe && isTextMessage) {
            rlEdit.visibility = View.VISIBLE
            viewEditDivider.visibility = View.VISIBLE
            tvEdit.setTextColor(textOnBackground)
            ivEdit.imageTintList = ColorStateList.valueOf(textOnBackground)

            rlEdit.setOnClickListener {
                // The explicit cast is needed because a lateinit property cannot be smart-cast,
                // and isTextMessage has already checked the type.
                showEditDialog(message as TextMessage)
                // The dialog is built before dismiss, while the fragment still has a context for
                // showEditDialog to read.
                dismiss()
            }
        }

        if (isSentByMe) {
            rlDelete.visibility = View.VISIBLE
            viewDeleteDivider.visibility = View.VISIBLE
            // Use the SDK's dedicated danger colour token for the delete action.
            tvDelete.setTextColor(getTokens().colors.status.danger)
            ivDelete.imageTintList = ColorStateList.valueOf(getTokens().colors.status.danger)

            rlDelete.setOnClickListener {
                // As with edit, the confirm dialog is opened first and the sheet closed after it.
                showDeleteConfirmDialog()
                dismiss()
            }
        }

        // ── Cancel ────────────────────────────────────────────────────────────
        view.findViewById<View>(R.id.rlChatActionsCancel).setOnClickListener { dismiss() }
    }

    // ── Dialogs ───────────────────────────────────────────────────────────────

    private fun showDeleteConfirmDialog() {
        // A detached fragment shows no dialog and returns silently.
        val context = context ?: return
        // Kept for the toast in the delete callback, which can outlive this sheet.
        val next = context.applicationContext
        AlertDialog.Builder(context)
            .setTitle(R.string.rtkcat_delete_dialog_title)
            .setMessage(R.string.rtkcat_delete_dialog_message)
            .setPositiveButton(R.string.rtkcat_delete_dialog_confirm) { _, _ ->
                meeting.chat.deleteMessage(message.id) { err ->
                    if (err != null) Toast.makeText(next, R.string.rtkcat_error_delete, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showEditDialog(textMessage: TextMessage) {
        val context = context ?: return
        val next = context.applicationContext

        val input = EditText(context).apply {
            setText(textMessage.message)
            // Pre-fills the current text and puts the cursor at its end, so typing appends.
            setSelection(textMessage.message.length)
            hint = getString(R.string.rtkcat_edit_dialog_hint)
            // hp is the left and right margin, vp the top and bottom margin of the input.
            val hp = resources.getDimensionPixelSize(R.dimen.rtk_vertical_spacing_16)
            val vp = resources.getDimensionPixelSize(R.dimen.rtk_vertical_spacing_chat)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(hp, vp, hp, vp) }
        }

        AlertDialog.Builder(context)
            .setTitle(R.string.rtkcat_edit_dialog_title)
            .setView(input)
            .setPositiveButton(R.string.rtkcat_edit_dialog_confirm) { _, _ ->
                val newText = input.text.toString().trim()
                // Input is trimmed first, so whitespace-only text such as three spaces becomes
                // empty, is rejected with a toast and sends no request.
                if (newText.isBlank()) {
                    Toast.makeText(next, R.string.rtkcat_error_edit_blank, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // Sends the trimmed text, so "  hi " is saved as "hi".
                meeting.chat.editTextMessage(textMessage.id, newText) { err ->
                    if (err != null) {
                        Toast.makeText(next, R.string.rtkcat_error_edit, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
