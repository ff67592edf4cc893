/*
 * Shows the polls list in a modal bottom sheet. It themes the dialog, forces the sheet fully open
 * and embeds a new RtkPollsFragment. It then gives that fragment a callback that dismisses this
 * sheet.
 */
package com.mireto.realtimekit.ui.screens.polls

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mireto.realtimekit.ui.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class RtkPollsBottomSheet : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so it is already in place when the dialog is
        // built.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.bottom_sheet_polls, container, false)

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The inflated view's parent is the sheet container that holds the behavior. Expanding it
        // with skipCollapsed opens the sheet at full height, and dragging down dismisses it
        // instead of stopping at a peek height.
        BottomSheetBehavior.from(view.parent as View).let {
            it.state = BottomSheetBehavior.STATE_EXPANDED
            it.skipCollapsed = true
        }

        view.findViewById<View>(R.id.bottom_sheet_polls).also { pollsView ->
            val pollsFragment = RtkPollsFragment()
            childFragmentManager.beginTransaction().replace(pollsView.id, pollsFragment).commitNow()

            // commitNow has already run, so the child's closeButton has been assigned by this
            // point. The call is posted so it runs after the current pass.
            pollsView.post {
                pollsFragment.setBottomSheetEnabled {
                    dismiss()
                }
            }
        }
    }
}
