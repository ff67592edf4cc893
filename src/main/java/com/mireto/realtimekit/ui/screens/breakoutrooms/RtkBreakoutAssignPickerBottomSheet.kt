/*
 * Shows a bottom sheet where the user picks participants to assign to one breakout room, then
 * hands the chosen ids to a caller-supplied callback. The companion show() puts the room id and
 * title into the fragment arguments and sets the candidates, self id and callback as plain fields.
 * onViewCreated reads them back and dismisses the sheet if any is missing. It then splits
 * candidates into an assignable group and an "already in other rooms" group and feeds them to the
 * adapter as flat rows. Search re-filters those rows after a short delay, and the adapter's
 * selection callback keeps the counts, Select All box and confirm button in step.
 */
package com.mireto.realtimekit.ui.screens.breakoutrooms

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.tokens
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet for assigning participants to a breakout room.
 *
 * Shows a searchable, multi-select participant list in two groups:
 * - Assignable participants
 * - "Already in other rooms": participants assigned to a different breakout room
 */
class RtkBreakoutAssignPickerBottomSheet : BottomSheetDialogFragment() {

    /**
     * Receives the selected ids when the user confirms. It is not kept in the arguments bundle, so
     * a recreated instance has it null and onViewCreated dismisses the sheet.
     */
    internal var onAssigned: ((List<String>) -> Unit)? = null

    /**
     * Runs on the main looper so delayed search filtering can update the adapter directly.
     * onDestroyView clears it.
     */
    private val searchHandler = Handler(Looper.getMainLooper())

    internal var roomId: String = ""
    internal var roomTitle: String = ""
    /**
     * Like onAssigned, these last two fields live only in memory. After recreation, candidates is
     * empty, which also triggers the dismiss guard.
     */
    internal var candidates: List<AssignableCandidate> = emptyList()
    internal var selfParticipantId: String = ""

    companion object {
        private const val ARG_ROOM_ID = "arg_room_id"
        private const val ARG_ROOM_TITLE = "arg_room_title"

        fun show(
            fragmentManager: FragmentManager,
            roomId: String,
            roomTitle: String,
            candidates: List<AssignableCandidate>,
            selfParticipantId: String,
            onAssigned: (List<String>) -> Unit,
        ): RtkBreakoutAssignPickerBottomSheet {
            // Both values are checked here as well as in onViewCreated, so a blank id or title
            // fails fast at the call site instead of showing a sheet that closes at once.
            require(roomId.isNotBlank()) { "roomId must not be blank" }
            require(roomTitle.isNotBlank()) { "roomTitle must not be blank" }

            val sheet = RtkBreakoutAssignPickerBottomSheet()
            sheet.arguments = Bundle().apply {
                putString(ARG_ROOM_ID, roomId)
                putString(ARG_ROOM_TITLE, roomTitle)
            }
            sheet.candidates = candidates
            sheet.selfParticipantId = selfParticipantId
            sheet.onAssigned = onAssigned
            // The tag is built per room, so opening the picker again for the same room first
            // dismisses the older sheet, while pickers for other rooms keep their own tags.
            val tag = "breakout_assign_picker_$roomId"
            val existing = fragmentManager.findFragmentByTag(tag) as? RtkBreakoutAssignPickerBottomSheet
            existing?.dismissAllowingStateLoss()
            sheet.show(fragmentManager, tag)
            return sheet
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so it is in place before the dialog is built from
        // it.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_breakout_assign_picker, container, false)
    }

    override fun onDestroyView() {
        // Drops any pending search filter so it cannot submit rows to the adapter after the view
        // is gone.
        searchHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        roomId = arguments?.getString(ARG_ROOM_ID).orEmpty()
        roomTitle = arguments?.getString(ARG_ROOM_TITLE).orEmpty()

        // This guard covers both empty input and a recreated instance whose in-memory fields were
        // lost.
        if (candidates.isEmpty() || roomId.isBlank() || roomTitle.isBlank() || onAssigned == null) {
            dismissAllowingStateLoss()
            return
        }

        applyDesignTokens(view)

        val tvTitle = view.findViewById<TextView>(R.id.tvPickerTitle)
        val tvSubtitle = view.findViewById<TextView>(R.id.tvPickerSubtitle)
        val tvSelectedCount = view.findViewById<TextView>(R.id.tvSelectedCount)
        val tvFooterCount = view.findViewById<TextView>(R.id.tvFooterCount)
        val cbSelectAll = view.findViewById<CheckBox>(R.id.cbSelectAll)
        val selectAllRow = view.findViewById<View>(R.id.selectAllRow)
        val selectAllSeparator = view.findViewById<View>(R.id.selectAllSeparator)
        val etSearch = view.findViewById<EditText>(R.id.etSearch)
        val rvParticipants = view.findViewById<RecyclerView>(R.id.rvParticipants)
        val btnConfirm = view.findViewById<TextView>(R.id.btnConfirmAssign)
        val ivClose = view.findViewById<View>(R.id.ivPickerClose)

        tvTitle.text = getString(R.string.rtk_breakout_assign_participants)
        tvSubtitle.text = roomTitle
        ivClose.setOnClickListener { dismissAllowingStateLoss() }

        // Build assignable and already-in-other-room participant lists.
        val assignable = candidates
            .filter { it.otherRoomTitle == null }
            .map { c -> SelectableParticipant(
                participant = c.participant,
                isSelf = c.participant.identifier() == selfParticipantId ||
                        c.participant.id == selfParticipantId,
                otherRoomTitle = null,
            ) }
        // The two lists use the same isSelf check: a participant counts as self if either
        // identifier() or id equals selfParticipantId.
        val notAssignable = candidates
            .filter { it.otherRoomTitle != null }
            .map { c -> SelectableParticipant(
                participant = c.participant,
                isSelf = c.participant.identifier() == selfParticipantId ||
                        c.participant.id == selfParticipantId,
                otherRoomTitle = c.otherRoomTitle,
            ) }

        // The adapter is declared lateinit because its own selection callback calls back into it
        // for isAllSelected, selectAll and deselectAll.
        lateinit var adapter: SelectableParticipantAdapter
        adapter = SelectableParticipantAdapter { ids ->
            val count = ids.size
            // With 3 selected, both count labels show the formatted count and the button is
            // enabled at full opacity. With 0, the header count is GONE but the footer count is
            // INVISIBLE, so the footer keeps its layout space.
            if (count > 0) {
                tvSelectedCount.text = getString(R.string.rtk_breakout_selected_count, count)
                tvSelectedCount.visibility = View.VISIBLE
                tvFooterCount.text = getString(R.string.rtk_breakout_selected_count, count)
                tvFooterCount.visibility = View.VISIBLE
            } else {
                tvSelectedCount.visibility = View.GONE
                tvFooterCount.visibility = View.INVISIBLE
            }
            btnConfirm.isEnabled = count > 0
            btnConfirm.alpha = if (count > 0) 1.0f else 0.5f
            // The listener is removed before isChecked is changed and attached again afterwards.
            // Otherwise setting isChecked here would call selectAll or deselectAll, which would
            // fire this callback again.
            cbSelectAll.setOnCheckedChangeListener(null)
            cbSelectAll.isChecked = adapter.isAllSelected()
            cbSelectAll.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) adapter.selectAll() else adapter.deselectAll()
            }
        }

        rvParticipants.layoutManager = LinearLayoutManager(requireContext())
        rvParticipants.adapter = adapter

        // Build flat row list with optional section header
        fun buildRows(filtered: List<SelectableParticipant>, filteredNonSelectable: List<SelectableParticipant>): List<PickerRow> {
            val rows = mutableListOf<PickerRow>()
            filtered.forEach { rows.add(PickerRow.Participant(it)) }
            if (filteredNonSelectable.isNotEmpty()) {
                rows.add(PickerRow.Header(getString(R.string.rtk_breakout_already_in_other_rooms)))
                filteredNonSelectable.forEach { rows.add(PickerRow.Participant(it)) }
            }
            return rows
        }

        val rows = buildRows(assignable, notAssignable)
        adapter.submitList(rows)

        // Show "Select All" only when there are participant rows
        val hasAssignable = rows.any { it is PickerRow.Participant }
        if (hasAssignable) {
            selectAllRow.visibility = View.VISIBLE
            selectAllSeparator.visibility = View.VISIBLE
            // This is the first attachment of the Select All listener. The selection callback
            // above removes and re-adds it after every selection change.
            cbSelectAll.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) adapter.selectAll() else adapter.deselectAll()
            }
        } else {
            selectAllRow.visibility = View.GONE
            selectAllSeparator.visibility = View.GONE
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val query = s?.toString().orEmpty()
                // Each keystroke cancels the previous pending filter, so only the text present 150
                // ms after the last change is applied.
                searchHandler.removeCallbacksAndMessages(null)
                searchHandler.postDelayed({
                    // Matching is a case-insensitive substring test on displayName. For example,
                    // "an" matches both "Ann" and "Dana". A blank query restores the full lists.
                    val filteredAssignable = if (query.isBlank()) assignable
                    else assignable.filter { it.participant.displayName.lowercase().contains(query.lowercase()) }
                    val filteredNonSelectable = if (query.isBlank()) notAssignable
                    else notAssignable.filter { it.participant.displayName.lowercase().contains(query.lowercase()) }
                    adapter.submitList(buildRows(filteredAssignable, filteredNonSelectable))
                }, 150)
            }
        })

        // Confirm button styling
        val d = requireContext().resources.displayMetrics.density
        val brandBg = GradientDrawable().apply {
            setColor(tokens.colors.brand.shade500)
            // The radius is 8 dp turned into pixels. At density 2.75 that is 22 px.
            cornerRadius = 8f * d
        }
        btnConfirm.background = brandBg
        // The button starts disabled at half opacity, matching the zero-selection state, until the
        // first selection callback updates it.
        btnConfirm.isEnabled = false
        btnConfirm.alpha = 0.5f
        btnConfirm.text = getString(R.string.rtk_breakout_assign)

        btnConfirm.setOnClickListener {
            // The selection is copied into a list before the callback runs. An empty selection
            // does nothing, and a non-empty one is delivered before the sheet is dismissed.
            val selectedIds = adapter.getSelectedIds().toList()
            if (selectedIds.isEmpty()) return@setOnClickListener
            onAssigned?.invoke(selectedIds)
            dismissAllowingStateLoss()
        }
    }

    private fun applyDesignTokens(view: View) {
        val root = view.findViewById<View>(R.id.assignPickerRoot)
        val d = requireContext().resources.displayMetrics.density
        // The radius comes from the design-token scale at size TWO and is converted with the
        // screen density.
        val radiusPx = tokens.borderRadius.getRadius(RtkBorderRadiusToken.BorderRadiusSize.TWO, d)
        val bg = GradientDrawable().apply {
            setColor(tokens.colors.background.shade900)
            // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Here only the two top corners are rounded, and the bottom corners stay
            // square against the screen edge.
            cornerRadii = floatArrayOf(
                radiusPx, radiusPx, radiusPx, radiusPx,
                0f, 0f, 0f, 0f,
            )
        }
        root.background = bg

        // The subtitle and both count labels share the same on-background text shade.
        view.findViewById<TextView>(R.id.tvPickerSubtitle)
            .setTextColor(tokens.colors.text.onBackground.shade800)
        view.findViewById<TextView>(R.id.tvSelectedCount)
            .setTextColor(tokens.colors.text.onBackground.shade800)
        view.findViewById<TextView>(R.id.tvFooterCount)
            .setTextColor(tokens.colors.text.onBackground.shade800)
    }
}
