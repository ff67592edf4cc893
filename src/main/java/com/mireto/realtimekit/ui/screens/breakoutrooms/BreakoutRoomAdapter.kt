/*
 * Shows each breakout room as a card in a RecyclerView list that is diffed by room id, and turns
 * taps into callbacks carrying that room's id. The holder's bind reads one BreakoutRoomItem and
 * sets the text, visibility and listeners for the title, count, expand arrow, participant chips
 * and action buttons. Expand state is the model flag flipped by membership in toggledIds: a tap
 * edits the set locally, and onCurrentListChanged prunes it to ids still in the list. Each holder
 * remembers the last chip set it built, so rebinding skips rebuilding chips unless the room, ids
 * or remove flag change. The title field stays disabled until tapped and reports a trimmed name of
 * at least three characters on Done or focus loss.
 */
package com.mireto.realtimekit.ui.screens.breakoutrooms

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingParticipant
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.google.android.material.chip.ChipGroup

/**
 * Each callback receives the id of the room whose card was tapped; the adapter itself stores only
 * the submitted list and the toggle set.
 */
internal class BreakoutRoomAdapter(
    private val onAssign: (roomId: String) -> Unit,
    private val onShuffle: (roomId: String) -> Unit,
    private val onDelete: (roomId: String) -> Unit,
    private val onJoin: (roomId: String) -> Unit,
    private val onTitleChanged: (roomId: String, newTitle: String) -> Unit,
    private val onRemoveParticipant: (roomId: String, participantId: String) -> Unit,
) : ListAdapter<BreakoutRoomItem, BreakoutRoomAdapter.RoomViewHolder>(DIFF) {

    companion object {
        /**
         * Rows are matched by room id, so a renamed room animates as a change rather than a remove
         * plus insert; contents compare with the item's equals.
         */
        private val DIFF = object : DiffUtil.ItemCallback<BreakoutRoomItem>() {
            override fun areItemsTheSame(old: BreakoutRoomItem, new: BreakoutRoomItem) =
                old.id == new.id

            override fun areContentsTheSame(old: BreakoutRoomItem, new: BreakoutRoomItem) =
                old == new
        }
    }

    /**
     * Tracks room IDs whose expand state is currently toggled relative to the
     * model's [BreakoutRoomItem.isExpanded] value.  IDs of rooms that are no
     * longer in the list are dropped whenever the list changes.
     */
    private val toggledIds = mutableSetOf<String>()

    override fun onCurrentListChanged(
        previousList: MutableList<BreakoutRoomItem>,
        currentList: MutableList<BreakoutRoomItem>,
    ) {
        // Building a set first keeps retainAll to one hash lookup per toggled id instead of a list
        // scan.
        val currentIds = currentList.map { it.id }.toSet()
        toggledIds.retainAll(currentIds)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add it twice.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_breakout_room_card, parent, false)
        return RoomViewHolder(view)
    }

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class RoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val etTitle: EditText = view.findViewById(R.id.etRoomTitle)
        private val ivEditRoomName: ImageView = view.findViewById(R.id.ivEditRoomName)
        private val tvCount: TextView = view.findViewById(R.id.tvParticipantCount)
        private val btnDelete: ImageView = view.findViewById(R.id.btnDeleteRoom)
        private val btnAssign: TextView = view.findViewById(R.id.btnAssign)
        private val btnShuffle: TextView = view.findViewById(R.id.btnShuffleRoom)
        private val tvJoinedLabel: TextView = view.findViewById(R.id.tvJoinedLabel)
        private val btnJoin: TextView = view.findViewById(R.id.btnJoinRoom)
        private val btnExpand: ImageView = view.findViewById(R.id.btnExpand)
        private val flowParticipants: ChipGroup = view.findViewById(R.id.flowParticipants)
        private val tvEmpty: TextView = view.findViewById(R.id.tvEmptyState)
        private val inflater = LayoutInflater.from(view.context)

        init {
            // Density converts dp to pixels, e.g. 12dp at density 2.75 gives a 33px corner radius.
            val density = view.resources.displayMetrics.density
            flowParticipants.chipSpacingHorizontal = 0
            flowParticipants.chipSpacingVertical = 0
            view.background = GradientDrawable().apply {
                setColor(tokens.colors.background.shade800)
                cornerRadius = 12f * density
            }
        }

        // ── Chip binding ──────────────────────────────────────────────────────

        private var lastChipIds = emptyList<String>()
        /**
         * Cached per holder, so a recycled holder keeps the previous room's values until bindChips
         * runs again.
         */
        private var lastShowRemoveButton = false
        /**
         * Starts null, so the first call never matches the cache and always builds chips.
         */
        private var lastChipRoomId: String? = null

        private fun bindChips(
            participants: List<RtkConnectedMeetingParticipant>,
            showRemoveButton: Boolean,
            itemId: String,
        ) {
            // List equality is order-sensitive, so reordering the same participants also triggers
            // a rebuild.
            val newIds = participants.map { it.identifier() }
            // Rebuilds chips only when the room, the participant identifiers, their order or the
            // remove flag change, so a change of name or picture alone keeps the existing chips.
            if (itemId == lastChipRoomId && newIds == lastChipIds && showRemoveButton == lastShowRemoveButton) return
            lastChipRoomId = itemId
            lastChipIds = newIds
            lastShowRemoveButton = showRemoveButton
            // Old chips are cleared before the full rebuild; nothing is updated in place.
            flowParticipants.removeAllViews()
            participants.forEach { participant ->
                val chip = inflater.inflate(
                    R.layout.item_breakout_participant_chip,
                    flowParticipants,
                    false,
                )
                val avatarView = chip.findViewById<ImageView>(R.id.avatarView)
                val tvName = chip.findViewById<TextView>(R.id.tvName)
                val btnRemove = chip.findViewById<ImageView>(R.id.btnRemove)
                // A blank name falls back to the first 8 characters of the id, or the whole id if
                // it is shorter.
                tvName.text = participant.displayName.ifBlank { participant.id.take(8) }
                val url = participant.displayPictureUrl
                // Only http or https URLs go to Coil with a circle crop; any other value shows the
                // placeholder icon instead.
                if (url.startsWith("https://") || url.startsWith("http://")) {
                    avatarView.load(url) {
                        crossfade(true)
                        transformations(CircleCropTransformation())
                    }
                } else {
                    avatarView.setImageResource(R.drawable.ic_participant)
                }
                if (showRemoveButton) {
                    btnRemove.isVisible = true
                    btnRemove.setOnClickListener {
                        // The listener captures itemId from the build, which the cache check ties
                        // to the room currently bound.
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            onRemoveParticipant(itemId, participant.identifier())
                        }
                    }
                } else {
                    btnRemove.isVisible = false
                }
                flowParticipants.addView(chip)
            }
        }

        // ── Row bind ──────────────────────────────────────────────────────────

        fun bind(item: BreakoutRoomItem) {
            // Guard against programmatically overwriting the name while the user is typing —
            // calling setText() would reset the cursor position and drop keystrokes.
            if (!etTitle.hasFocus()) {
                etTitle.setText(item.title)
            }

            // Counts every participant in the item, even while the chip list is collapsed and
            // hidden.
            tvCount.text = itemView.context.getString(
                R.string.rtk_breakout_participant_count,
                item.participants.size,
            )
            tvCount.setTextColor(tokens.colors.text.onBackground.shade800)

            // Tapping the arrow toggles the expand state for this room.
            // The toggledIds set is checked first so the arrow flips immediately
            // without waiting for a model update.
            val effectiveExpanded = if (toggledIds.contains(item.id)) !item.isExpanded else item.isExpanded
            // Expanded rooms point the arrow at 90 degrees and collapsed ones at -90 degrees;
            // rotation is set on every bind because holders are reused.
            btnExpand.rotation = if (effectiveExpanded) 90f else -90f
            // The tap flips this room's membership and rebinds only this row; for example, a model
            // value of false plus membership gives an expanded card. NO_POSITION skips the refresh
            // while the holder is detached or pending layout.
            btnExpand.setOnClickListener {
                if (toggledIds.contains(item.id)) toggledIds.remove(item.id) else toggledIds.add(item.id)
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) notifyItemChanged(pos)
            }

            // Chips are built only when expanded and non-empty; a collapsed room keeps its last
            // chips hidden and cached.
            if (effectiveExpanded && item.participants.isNotEmpty()) {
                flowParticipants.isVisible = true
                tvEmpty.isVisible = false
                bindChips(item.participants, item.isAdminMode, item.id)
            } else {
                flowParticipants.isVisible = false
                if (effectiveExpanded) {
                    tvEmpty.isVisible = true
                    // An expanded empty room shows an assign hint when assigning is allowed,
                    // otherwise a no-participants message.
                    tvEmpty.text = if (item.showAssignButton)
                        itemView.context.getString(R.string.rtk_breakout_assign_here)
                    else
                        itemView.context.getString(R.string.rtk_breakout_no_participants)
                } else {
                    tvEmpty.isVisible = false
                }
            }

            // Join vs "Joined" label
            if (item.showJoinButton) {
                // Inside the joined room, the join button is hidden and its listener cleared, so
                // only the Joined label shows.
                if (item.isCurrentRoom) {
                    btnJoin.isVisible = false
                    btnJoin.setOnClickListener(null)
                    tvJoinedLabel.isVisible = true
                } else {
                    tvJoinedLabel.isVisible = false
                    // Visibility, enabled state, alpha and colour are all set here so the button
                    // always appears fully active when shown.
                    btnJoin.isVisible = true
                    btnJoin.isEnabled = true
                    btnJoin.alpha = 1f
                    btnJoin.setTextColor(tokens.colors.brand.shade500)
                    btnJoin.setOnClickListener { onJoin(item.id) }
                }
            } else {
                // Without a join button, the Joined label still marks the current room.
                btnJoin.isVisible = false
                tvJoinedLabel.isVisible = item.isCurrentRoom
            }

            // Delete
            if (item.canDelete) {
                btnDelete.isVisible = true
                btnDelete.setOnClickListener { onDelete(item.id) }
            } else {
                btnDelete.isVisible = false
                // Clearing the listener stops a recycled holder from deleting the room it showed
                // before.
                btnDelete.setOnClickListener(null)
            }

            // Title editing — re-lock immediately so the saved name is respected.
            // The lock is skipped while the field has focus to avoid fighting the keyboard.
            if (!etTitle.hasFocus()) {
                etTitle.isEnabled = false
            }
            if (item.canEditTitle) {
                // Tapping either the field or the edit icon runs the same routine that enables the
                // field, moves the cursor to the end and opens the keyboard.
                ivEditRoomName.isVisible = true
                // Enable edit mode only when the user taps the field or the edit icon.
                val requestRoomNameEdit = {
                    etTitle.isEnabled = true
                    etTitle.requestFocus()
                    etTitle.setSelection(etTitle.text.length)
                    val imm = itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */) {
                        imm.showSoftInput(etTitle, 0)
                    } else {
                        @Suppress("DEPRECATION")
                        imm.showSoftInput(etTitle, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
                etTitle.setOnClickListener { requestRoomNameEdit() }
                ivEditRoomName.setOnClickListener { requestRoomNameEdit() }
                // Only the Done action commits; returning false for other actions leaves them to
                // the default handling.
                etTitle.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Disabling first means a later focus loss sees isEnabled false, so the
                        // focus listener does not submit the name a second time.
                        etTitle.isEnabled = false
                        val imm = itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(etTitle.windowToken, 0)
                        val newTitle = etTitle.text.toString().trim()
                        // Names under three characters after trimming are rejected, e.g. "  ab "
                        // becomes "ab" with length 2, so the field reverts to the saved title.
                        if (newTitle.length >= 3) {
                            onTitleChanged(item.id, newTitle)
                        } else {
                            etTitle.setText(item.title)
                        }
                        true
                    } else false
                }
                // Leaving the field while it is still enabled, such as tapping elsewhere, commits
                // under the same length rule as Done.
                etTitle.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus && etTitle.isEnabled) {
                        etTitle.isEnabled = false
                        val imm = itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(etTitle.windowToken, 0)
                        val newTitle = etTitle.text.toString().trim()
                        if (newTitle.length >= 3) {
                            onTitleChanged(item.id, newTitle)
                        } else {
                            etTitle.setText(item.title)
                        }
                    }
                }
            } else {
                ivEditRoomName.isVisible = false
                // All title listeners are removed so a read-only room cannot inherit an editing
                // handler from a recycled holder.
                etTitle.setOnClickListener(null)
                etTitle.setOnEditorActionListener(null)
                etTitle.setOnFocusChangeListener(null)
            }

            // Assign
            if (item.showAssignButton) {
                btnAssign.isVisible = true
                btnAssign.setTextColor(tokens.colors.brand.shade500)
                // The click passes this room's id so the caller knows which room to assign
                // participants into.
                btnAssign.setOnClickListener { onAssign(item.id) }
            } else {
                btnAssign.isVisible = false
                btnAssign.setOnClickListener(null)
            }

            // Shuffle
            if (item.showShuffleButton) {
                btnShuffle.isVisible = true
                btnShuffle.setTextColor(tokens.colors.brand.shade500)
                // Shuffle uses the same show, colour and listener pattern as assign, and clears
                // its listener when hidden.
                btnShuffle.setOnClickListener { onShuffle(item.id) }
            } else {
                btnShuffle.isVisible = false
                btnShuffle.setOnClickListener(null)
            }
        }
    }
}
