/*
 * Presents the meeting's plugins in a bottom sheet and lets the user switch each one on or off.
 * onViewCreated styles the sheet, wires up the header and the list, registers a plugins listener
 * on the meeting and fills the list once. After that, activation and deactivation events refill
 * the list from meeting.plugins.all. Tapping a row's button activates or deactivates that plugin
 * and dismisses the sheet, and the listener is removed in onDestroyView, which ties its lifetime
 * to the view.
 */
package com.mireto.realtimekit.ui.screens.plugins

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.plugins.RtkPlugin
import com.mireto.realtimekit.plugins.RtkPluginsEventListener
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.utils.RVItemVerticalDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.util.ArrayList

class RtkPluginsBottomSheet : BottomSheetDialogFragment() {
    private lateinit var pluginListAdapter: PluginListAdapter

    /**
     * The meeting is resolved on first use, in onViewCreated, so the UI builder's meeting is read
     * only once the view exists.
     */
    private val meeting: RealtimeKitClient by lazy { RealtimeKitUIBuilder.realtimeKitUI.meeting }

    private lateinit var pluginsRecyclerView: RecyclerView
    private lateinit var noPluginsTextView: TextView

    /**
     * Only activation changes refresh the list; file requests and messages need no UI update here.
     */
    private val pluginsEventListener: RtkPluginsEventListener =
        object : RtkPluginsEventListener {
            override fun onPluginActivated(plugin: RtkPlugin) {
                super.onPluginActivated(plugin)
                refreshList()
            }

            override fun onPluginDeactivated(plugin: RtkPlugin) {
                super.onPluginDeactivated(plugin)
                refreshList()
            }

            override fun onPluginFileRequest(plugin: RtkPlugin) {
            }

            override fun onPluginMessage(
                plugin: RtkPlugin,
                message: String,
                data: Any?,
            ) {
                super.onPluginMessage(plugin, message, data)
            }
        }

    /**
     * Rebuilds the whole list from the meeting's current plugins; when there are none, the empty
     * message replaces the list.
     */
    private fun refreshList() {
        val listPlugins = meeting.plugins.all
        val noPluginsAvailable = listPlugins.isEmpty()
        if (noPluginsAvailable) {
            noPluginsTextView.visibility = View.VISIBLE
            pluginsRecyclerView.visibility = View.GONE
        } else {
            noPluginsTextView.visibility = View.GONE
            pluginsRecyclerView.visibility = View.VISIBLE
            // A fresh copy is submitted because ListAdapter ignores a list instance it already
            // holds, which would skip the diff if the same collection were passed again.
            pluginListAdapter.submitList(ArrayList(listPlugins))
        }
    }

    private fun setUpChildViews(rootView: View) {
        pluginsRecyclerView =
            rootView.findViewById(R.id.plugins_recycler_view)
        noPluginsTextView = rootView.findViewById(R.id.plugins_text_view_no_plugins)

        // The toggle follows the plugin's state at the moment of the tap, and the sheet closes
        // right after either call.
        pluginListAdapter =
            PluginListAdapter(
                onActivatePluginClick = {
                    if (it.isActive) {
                        it.deactivate()
                    } else {
                        it.activate()
                    }
                    dismiss()
                },
            )
        pluginsRecyclerView.adapter = pluginListAdapter
        // Adds a fixed vertical gap between rows, read in pixels from a dimension resource.
        pluginsRecyclerView.addItemDecoration(
            RVItemVerticalDecoration(
                resources.getDimensionPixelSize(R.dimen.rtk_vertical_spacing_16),
            ),
        )
    }

    private fun setUpHeader(rootView: View) {
        rootView.findViewById<TextView>(R.id.header_text_view_title).text = "Plugins"
        rootView.findViewById<ImageView>(R.id.header_button_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so that the dialog built in onCreateDialog
        // already uses this theme.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Once shown, the sheet opens fully expanded and skips the collapsed state, so dragging it
        // down dismisses it instead of stopping at the peek height. If the sheet view cannot be
        // found, the default behaviour stays.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(
                    com.google.android.material.R.id.design_bottom_sheet,
                )
                    ?: return@setOnShowListener
            val behaviour = BottomSheetBehavior.from(bottomSheet)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            behaviour.skipCollapsed = true
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_plugins, container, false)
    }

    @Suppress("MagicNumber")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = requireDialog() as BottomSheetDialog
        // Dismissing slides the sheet down instead of only fading the dialog.
        dialog.dismissWithAnimation = true

        val plugBackgroundDrawable = GradientDrawable()
        plugBackgroundDrawable.setColor(tokens.colors.background.shade900)
        val borderRadius =
            tokens.borderRadius
                .getRadius(
                    RtkBorderRadiusToken.BorderRadiusSize.TWO,
                    requireContext().resources.displayMetrics.density,
                )
        // GradientDrawable takes x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the top two corners are rounded.
        plugBackgroundDrawable.cornerRadii =
            floatArrayOf(
                borderRadius,
                borderRadius,
                borderRadius,
                borderRadius,
                0f,
                0f,
                0f,
                0f,
            )
        view.findViewById<View>(R.id.clPluginsContainer).background = plugBackgroundDrawable

        setUpHeader(view)
        // The child views and the adapter must exist before the listener is registered and
        // refreshList runs, since both touch these lateinit fields.
        setUpChildViews(view)
        meeting.addPluginsEventListener(pluginsEventListener)
        refreshList()
    }

    override fun onDestroyView() {
        // Unregistering here stops plugin events from refreshing views that no longer exist.
        meeting.removePluginsEventListener(pluginsEventListener)
        super.onDestroyView()
    }
}
