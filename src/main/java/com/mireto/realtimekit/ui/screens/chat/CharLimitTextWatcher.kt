/*
 * Keeps the chat fragment's character-limit label in step with the text after every edit. Null or
 * empty text hides the label; a count near the limit shows "count / limit" on a warning
 * background; a count at or past the limit switches to the danger colour and shows a long toast.
 * Only afterTextChanged does any work, and the other two callbacks are no-ops.
 */
package com.mireto.realtimekit.ui.screens.chat

import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.GraphemeClusterLengthFilter
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible

internal class CharLimitTextWatcher(private val charLimit: Int, private val fragment: RtkChatFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        if (editable == null || editable.isEmpty()) {
            fragment.labelCharLimit.gone()
            return
        }
        // The count comes from GraphemeClusterLengthFilter over the whole text, not from
        // editable.length.
        val cnt = GraphemeClusterLengthFilter.count(editable.toString())
        // The counter appears once the text is within 10 characters of the limit.
        if (cnt >= charLimit - 10) {
            fragment.labelCharLimit.visible()
            (cnt.toString() + " / " + charLimit).also { fragment.labelCharLimit.text = it }
            // With a limit of 100, counts 90 to 99 use the warning colour and 100 or more use
            // danger, and the toast shows again on each edit while the count stays at or above the
            // limit.
            if (cnt >= charLimit) {
                Toast.makeText(fragment.requireContext(), "You have reached the max character limit.", Toast.LENGTH_LONG).show()
                fragment.labelCharLimit.setBackgroundColor(tokens.colors.status.danger)
            } else {
                fragment.labelCharLimit.setBackgroundColor(tokens.colors.status.warning)
            }
        } else {
            fragment.labelCharLimit.gone()
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
