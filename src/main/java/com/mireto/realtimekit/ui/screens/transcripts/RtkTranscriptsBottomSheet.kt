/*
 * Hosts the transcript list in a bottom sheet dialog that opens fully expanded. It inflates its
 * layout and places an RtkTranscriptsFragment into the container view as a child fragment. It then
 * enables that fragment's close button, so tapping the button dismisses this sheet.
 */
package com.mireto.realtimekit.ui.screens.transcripts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.mireto.realtimekit.ui.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class RtkTranscriptsBottomSheet : BottomSheetDialogFragment() {
  override fun onCreate(savedInstanceState: Bundle?) {
    // The style is set before the dialog is built, because a style applied after the dialog exists
    // has no effect.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.bottom_sheet_transcripts, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Open the sheet fully expanded and skip the collapsed state.
    (view.parent as View).let { container ->
      BottomSheetBehavior.from<View>(container).let { behavior ->
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
      }
    }

    val containerView = view.findViewById<View>(R.id.bottom_sheet_transcripts)
    val fragment = RtkTranscriptsFragment()

    childFragmentManager.beginTransaction().replace(containerView.id, fragment).commitNow()
    // This is posted so it runs after this method returns, and isAdded skips it if the sheet was
    // removed in the meantime.
    containerView.post {
      if (isAdded) {
        fragment.setBottomSheetEnabled {
          dismiss()
        }
      }
    }
  }
}
