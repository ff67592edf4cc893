/*
 * Hosts RtkChatFragment inside a material bottom sheet dialog that opens fully expanded and skips
 * the collapsed state. The chat fragment is attached synchronously in onViewCreated. On a later
 * message-queue pass it is given a callback that dismisses this sheet.
 */
package com.mireto.realtimekit.ui.screens.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mireto.realtimekit.ui.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RtkChatBottomSheet : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate, so it is already in place when the dialog is
        // built.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflated view's parent is the sheet container that the behaviour is attached to.
        val bottomSheetBehaviour = BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehaviour.skipCollapsed = true
        val bottomSheetChatView = view.findViewById<View>(R.id.bottom_sheet_chat)
        val chatFragment = RtkChatFragment()
        childFragmentManager
            .beginTransaction()
            .replace(bottomSheetChatView.id, chatFragment)
            .commitNow()
        bottomSheetChatView.post {
            chatFragment.setBottomSheetEnabled { dismiss() }
        }
    }
}
