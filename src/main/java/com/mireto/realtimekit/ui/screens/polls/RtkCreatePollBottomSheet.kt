/*
 * Shows a bottom sheet where the user types a poll question, adds option rows and sets anonymous
 * and hide-result flags, then creates the poll through the shared meeting client. onViewCreated
 * builds the rounded background, wires the header, binds the child views into lateinit fields and
 * then styles them, an order those fields require. The add button inflates removable option rows
 * into a container, getPollOptions reads them back in order, and the create handler validates the
 * question and options before calling create and dismissing. onCreateDialog makes the sheet open
 * fully expanded.
 */
package com.mireto.realtimekit.ui.screens.polls

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.ViewUtils.setBackground
import com.mireto.realtimekit.ui.view.RtkCheckBox
import com.mireto.realtimekit.ui.view.RtkInputField
import com.mireto.realtimekit.ui.view.button.RtkButton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class RtkCreatePollBottomSheet : BottomSheetDialogFragment() {
    private lateinit var addPollOptionButton: Button
    private lateinit var anonymousPollCheckBox: RtkCheckBox
    private lateinit var createPollButton: RtkButton
    private lateinit var hideResultCheckBox: RtkCheckBox
    private lateinit var pollOptionsContainer: LinearLayout
    private lateinit var pollQuestionInputField: RtkInputField

    /**
     * Styles the create button from the given tokens, then hands the same tokens to
     * setupTokenForOptions for the option container.
     */
    private fun applyDesignTokens(designTokens: RtkDesignTokens) {
        createPollButton.applyDesignTokens(designTokens)

        setupTokenForOptions(designTokens)
    }

    /**
     * Reads option text in child order, taking plain EditText children directly and, for
     * LinearLayout rows, the edit text inside them; a child of any other type is skipped.
     */
    private fun getPollOptions(): List<String> {
        val pollOptions = mutableListOf<String>()
        for (i in 0 until pollOptionsContainer.childCount) {
            val view = pollOptionsContainer.getChildAt(i)

            if (view is EditText) {
                pollOptions.add(view.text.toString())
            } else if (view is LinearLayout) {
                val input =
                    view.findViewById<EditText>(R.id.create_poll_option_edit_text).text.toString()

                pollOptions.add(input)
            }
        }
        return pollOptions
    }

    /**
     * Each call adds one option row whose remove button deletes only that row, so options can be
     * added and removed in any order before creating.
     */
    private fun onAddPollOptionButtonClicked() {
        val inflater = LayoutInflater.from(requireContext())
        val pollOptionView =
            inflater.inflate(R.layout.item_create_poll_option, pollOptionsContainer, false)

        val pollDeleteButton: View =
            pollOptionView.findViewById(R.id.create_poll_option_button_remove)
        pollDeleteButton.setOnClickListener {
            try {
                pollOptionsContainer.removeView(pollOptionView)
            } catch (e: Exception) {
            }
        }

        val editText: RtkInputField =
            pollOptionView.findViewById(R.id.create_poll_option_edit_text)
        editText.setBackground(
            tokens.borderRadius,
            tokens.colors.background.shade800,
        )
        editText.setTextColor(tokens.colors.text.onBackground.shade1000)
        editText.setHintTextColor(tokens.colors.text.onBackground.shade1000)

        pollOptionsContainer.addView(pollOptionView)
    }

    /**
     * Checks run in order and stop at the first failure: a blank question shows a toast and a
     * field error, then any blank option shows a toast. Only when both pass is the poll created
     * and the sheet closed. With no option rows the list is empty, which passes the option check.
     */
    private fun onCreatePollButtonClicked() {
        val question: String = pollQuestionInputField.text.toString()
        val options: List<String> = getPollOptions()
        val anonymous: Boolean = anonymousPollCheckBox.isChecked
        val hideResult: Boolean = hideResultCheckBox.isChecked

        // isBlank also counts whitespace-only text as blank, so a question of "   " is rejected.
        if (question.isBlank()) {
            Toast
                .makeText(
                    requireContext(),
                    "Question cannot be blank",
                    Toast.LENGTH_LONG,
                ).show()
            pollQuestionInputField.error = "Please fill this field"
            return
        } else if (options.count { it.isBlank() } > 0) {
            Toast
                .makeText(requireContext(), "Option cannot be blank", Toast.LENGTH_LONG)
                .show()
            return
        } else {
            val meeting= RealtimeKitUIBuilder.realtimeKitUI.meeting
            meeting.polls.create(question, options, anonymous, hideResult)
            dismiss()
        }
    }

    private fun setUpChildViews(view: View) {
        pollQuestionInputField = view.findViewById(R.id.create_poll_edit_text_question)
        pollOptionsContainer = view.findViewById(R.id.create_poll_options_container)
        anonymousPollCheckBox = view.findViewById(R.id.create_poll_checkbox_anonymous)
        hideResultCheckBox = view.findViewById(R.id.create_poll_checkbox_hide_result)
        createPollButton = view.findViewById(R.id.create_poll_button)
        addPollOptionButton = view.findViewById(R.id.create_poll_button_add_option)

        pollQuestionInputField.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Clears the error set by the blank-question check as soon as the question text
                // changes.
                override fun afterTextChanged(s: Editable?) {
                    pollQuestionInputField.error = null
                }
            },
        )
        addPollOptionButton.setBackground(
            tokens.borderRadius,
            tokens.colors.background.shade700,
        )
        addPollOptionButton.setTextColor(tokens.colors.text.onBackground.shade600)

        pollQuestionInputField.setBackground(
            tokens.borderRadius,
            tokens.colors.background.shade800,
        )

        // Set Button Click to the CreatePollButton
        createPollButton.setOnClickListener { onCreatePollButtonClicked() }
        addPollOptionButton.setOnClickListener { onAddPollOptionButtonClicked() }
    }

    private fun setUpHeader(view: View) {
        // Set Title
        val titleTextView: TextView = view.findViewById(R.id.header_text_view_title)
        titleTextView.text = "Create Poll"

        // Set Close button
        view.findViewById<ImageView>(R.id.header_button_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Restyles only children that are themselves EditText; option rows added by the add button are
     * styled in onAddPollOptionButtonClicked as they are inflated.
     */
    private fun setupTokenForOptions(designTokens: RtkDesignTokens) {
        for (i in 0 until pollOptionsContainer.childCount) {
            val view = pollOptionsContainer.getChildAt(i)

            if (view is EditText) {
                view.setBackground(
                    designTokens.borderRadius,
                    tokens.colors.background.shade800,
                )
                view.setTextColor(designTokens.colors.text.onBackground.shade1000)
                view.setHintTextColor(designTokens.colors.text.onBackground.shade1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style has to be in place before the dialog is built in onCreateDialog, which the
        // fragment calls after onCreate.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Runs once the dialog is shown, when the material sheet frame exists; if that frame is
        // not found, the sheet keeps its default behaviour.
        dialog.setOnShowListener { _ ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(
                    com.google.android.material.R.id.design_bottom_sheet,
                )
                    ?: return@setOnShowListener

            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Opening expanded with skipCollapsed set means a downward drag goes from expanded
            // straight to hidden, with no half-open state in between.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
            behavior.peekHeight
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        inflater.inflate(R.layout.bottom_sheet_create_poll, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = requireDialog() as BottomSheetDialog
        // Makes dismiss() slide the sheet down instead of closing it at once, which covers both
        // the close button and a successful create.
        dialog.setDismissWithAnimation(true)

        val background = GradientDrawable()
        background.setColor(tokens.colors.background.shade900)

        val radius =
            tokens.borderRadius.getRadius(
                RtkBorderRadiusToken.BorderRadiusSize.TWO,
                resources.displayMetrics.density,
            )
        // The eight values are x and y radii for top-left, top-right, bottom-right and bottom-left
        // in turn, so only the two top corners are rounded; for a radius of 16 the array is
        // [16,16,16,16,0,0,0,0].
        background.cornerRadii =
            floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                0f,
                0f,
                0f,
                0f,
            )

        view.findViewById<View>(R.id.clCreateBottomsheet).background = background

        setUpHeader(view)
        // setUpChildViews assigns the lateinit fields, so it must run before applyDesignTokens,
        // which reads createPollButton and pollOptionsContainer and would throw if they were still
        // unset.
        setUpChildViews(view)
        applyDesignTokens(tokens)
    }

}
