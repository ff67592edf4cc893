/*
 * Shows settings in a modal bottom sheet. It themes the dialog, opens the sheet fully and embeds a
 * new RtkSettingsFragment in the layout's container. After committing that fragment, it passes the
 * fragment a callback that dismisses this sheet.
 */
package com.mireto.realtimekit.ui.screens.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mireto.realtimekit.ui.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class RtkSettingsBottomsheet : BottomSheetDialogFragment() {
 
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the dialog is built with it.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

     override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): android.view.View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        return view
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The parent of the inflated view is the sheet container with the behavior. It is expanded
        // fully, and with skipCollapsed a downward drag closes the sheet instead of settling at a
        // peek height.
        BottomSheetBehavior.from(view.parent as View).let {
           it.state = BottomSheetBehavior.STATE_EXPANDED
           it.skipCollapsed = true
        }

        view.findViewById<View>(R.id.bottom_sheet_settings).also { settingsView ->
            val settingsFragment = RtkSettingsFragment()
            // commitNow attaches the fragment synchronously, so settingsFragment is added before
            // the posted callback runs.
            childFragmentManager.beginTransaction().replace(settingsView.id, settingsFragment).commitNow()

            // The dismiss callback is handed over in a posted task, which runs after the current
            // pass on the view's message queue.
            settingsView.post {
                settingsFragment.setBottomSheetEnabled {
                    dismiss()
                }
            }
        }
    }

}
