/*
 * Drives a RecyclerView list of section headers and checkable participant rows. The checked
 * participants are kept inside the adapter as a set of identifier strings, not in the row items.
 * Callers pass rows through submitList, which first drops checked IDs whose participant has left,
 * then lets ListAdapter diff the rows with DIFF. Row taps, selectAll and deselectAll edit the set,
 * rebind the affected rows and report the set through onSelectionChanged. The holders are inner
 * classes so their click handlers can reach the shared set and the adapter's notify calls.
 */
package com.mireto.realtimekit.ui.screens.breakoutrooms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.getTokens

class SelectableParticipantAdapter(
    private val onSelectionChanged: (Set<String>) -> Unit,
) : ListAdapter<PickerRow, RecyclerView.ViewHolder>(DIFF) {

    /**
     * Source of truth for check state; the items' isSelected field is not read here, so bind
     * derives each checkbox from this set.
     */
    private val selectedIds = mutableSetOf<String>()

    /**
     * Returns a copy, so callers can't change the adapter's selection through it.
     */
    fun getSelectedIds(): Set<String> = selectedIds.toSet()

    /**
     * Rebuilds the set from Participant rows only, so headers never count; every row is rebound
     * because any checkbox may have changed.
     */
    fun selectAll() {
        selectedIds.clear()
        for (row in currentList) {
            if (row is PickerRow.Participant) {
                selectedIds.add(row.item.participant.identifier())
            }
        }
        notifyItemRangeChanged(0, currentList.size)
        onSelectionChanged(selectedIds)
    }

    fun deselectAll() {
        selectedIds.clear()
        notifyItemRangeChanged(0, currentList.size)
        onSelectionChanged(selectedIds)
    }

    /**
     * False when there are no participant rows, so an empty picker never reads as all selected.
     * With 3 participant rows and 3 IDs it gives true, and the size check holds because submitList
     * prunes IDs that are no longer listed.
     */
    fun isAllSelected(): Boolean {
        val participantCount = currentList.count { it is PickerRow.Participant }
        return participantCount > 0 && selectedIds.size == participantCount
    }

    fun hasEnabledRows(): Boolean = currentList.any { it is PickerRow.Participant }

    override fun submitList(list: List<PickerRow>?) {
        // Drop selections for participants no longer present in the new list
        val validIds = list
            ?.mapNotNull { (it as? PickerRow.Participant)?.item?.participant }
            ?.map { it.identifier() }
            ?.toSet()
            .orEmpty()
        // retainAll returns true only when it removed something, so the callback fires only on a
        // real change. For example, selected {a, b} with a new list holding only a leaves {a} and
        // reports it. A null list gives an empty validIds and clears the whole selection.
        val selectionChanged = selectedIds.retainAll(validIds)
        super.submitList(list)
        if (selectionChanged) {
            onSelectionChanged(selectedIds.toSet())
        }
    }

    /**
     * No else branch is needed because the when covers both row kinds.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is PickerRow.Header -> TYPE_HEADER
        is PickerRow.Participant -> TYPE_PARTICIPANT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than TYPE_HEADER inflates a participant row.
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                inflater.inflate(R.layout.item_breakout_participant_section_header, parent, false),
            )
            else -> ParticipantViewHolder(
                inflater.inflate(R.layout.item_breakout_participant_selectable, parent, false),
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position)) {
            is PickerRow.Header -> (holder as HeaderViewHolder).bind(row)
            is PickerRow.Participant -> (holder as ParticipantViewHolder).bind(row.item)
        }
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val label: TextView = view.findViewById(R.id.tvSectionHeader)

        fun bind(row: PickerRow.Header) {
            label.text = row.text
        }
    }

    inner class ParticipantViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val checkbox: CheckBox = view.findViewById(R.id.cbSelect)
        private val avatar: ImageView = view.findViewById(R.id.ivAvatar)
        private val name: TextView = view.findViewById(R.id.tvName)
        private val youBadge: TextView = view.findViewById(R.id.tvYouBadge)
        private val roomSuffix: TextView = view.findViewById(R.id.tvRoomSuffix)

        fun bind(item: SelectableParticipant) {
            val participantId = item.participant.identifier()
            // A blank display name falls back to the first 8 characters of the participant id, or
            // the whole id if it is shorter.
            val displayName = item.participant.displayName.ifBlank {
                item.participant.id.take(8)
            }
            val isInOtherRoom = item.otherRoomTitle != null

            name.text = displayName
            youBadge.isVisible = item.isSelf
            roomSuffix.isVisible = isInOtherRoom
            // The colour is set only when the suffix is shown.
            if (isInOtherRoom) {
                roomSuffix.text = item.otherRoomTitle
                roomSuffix.setTextColor(getTokens().colors.text.onBackground.shade600)
            }

            // Holders are recycled, so enabled state and alphas are reset to full on every bind.
            checkbox.isEnabled = true
            checkbox.alpha = 1f
            name.alpha = 1f
            youBadge.alpha = 1f
            roomSuffix.alpha = 1f
            // Detached before setting isChecked so that a listener left on the view can't react to
            // the programmatic check.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = participantId in selectedIds
            // Toggles this participant's ID, then rebinds the row so the checkbox is set again
            // from the set.
            fun rowClick() {
                if (participantId in selectedIds) selectedIds.remove(participantId) else selectedIds.add(participantId)
                // NO_POSITION means the holder no longer maps to an item, for example during
                // removal; then only the rebind is skipped and the callback still runs.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) notifyItemChanged(position)
                onSelectionChanged(selectedIds)
            }
            // The checkbox and the whole row share one handler, so a tap on either toggles the
            // selection once.
            checkbox.setOnClickListener { rowClick() }
            itemView.setOnClickListener { rowClick() }
            itemView.isClickable = true

            val url = item.participant.displayPictureUrl
            // Only http or https URLs are loaded; any other value hides the avatar.
            if (url.startsWith("https://") || url.startsWith("http://")) {
                avatar.visibility = View.VISIBLE
                val request = ImageRequest.Builder(avatar.context)
                    .data(url)
                    .target(avatar)
                    .crossfade(true)
                    .transformations(CircleCropTransformation())
                    .build()
                Coil.imageLoader(avatar.context).enqueue(request)
            } else {
                // Cleared so a recycled holder doesn't keep the previous participant's picture.
                avatar.visibility = View.GONE
                avatar.setImageDrawable(null)
            }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_PARTICIPANT = 1

        private val DIFF = object : DiffUtil.ItemCallback<PickerRow>() {
            // Identity follows stableKey, so a row whose content changes is updated in place
            // rather than removed and reinserted.
            override fun areItemsTheSame(oldItem: PickerRow, newItem: PickerRow) =
                oldItem.stableKey == newItem.stableKey

            // Contents are compared with equals, so a change in any compared field rebinds the
            // row.
            override fun areContentsTheSame(oldItem: PickerRow, newItem: PickerRow) =
                oldItem == newItem
        }
    }
}
