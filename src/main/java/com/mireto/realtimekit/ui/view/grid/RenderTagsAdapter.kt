/*
 * Shows RenderTags as a row of selectable labels and tracks one selected index. A tap on an
 * unselected label marks it, moves selectedTabIndex through the adapter's private onTabClick, and
 * then calls the constructor callback. updateSelectedTab sets the selection from outside. bind
 * reapplies the selected or unselected state on every row because row views are reused.
 */
package com.mireto.realtimekit.ui.view.grid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.view.RtkTagTextView
import java.util.Objects

internal class RenderTagsAdapter(private val onTabClick: (RenderTag, Int) -> Unit) :
    ListAdapter<RenderTag, RenderTagsAdapter.ViewHolder>(RenderTagComparator()) {
    /**
     * -1 means nothing is selected. bind reads it, and so does the grid's sync button.
     */
    internal var selectedTabIndex = -1

    init {
        setHasStableIds(true)
    }

    /**
     * Only the old row is notified, because the tapped row has already marked itself in its click
     * handler.
     */
    private fun onTabClick(renderTag: RenderTag, index: Int) {
        val oldSelectedTabIndex = selectedTabIndex
        selectedTabIndex = index
        notifyItemChanged(oldSelectedTabIndex)
        onTabClick.invoke(renderTag, index)
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    /**
     * Notifying both the old and the new row lets bind move the highlight.
     */
    fun updateSelectedTab(tabPosition: Int) {
        val oldSelectedTabIndex = selectedTabIndex
        selectedTabIndex = tabPosition
        notifyItemChanged(oldSelectedTabIndex)
        notifyItemChanged(tabPosition)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(currentList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_render_tag, parent, false)
        // this::onTabClick resolves to the private method, so a tap updates the selection before
        // the callback runs.
        return ViewHolder(Objects.requireNonNull(view), this::onTabClick)
    }

    /**
     * Ids equal positions, so a tag's id changes whenever its position changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(view: View, private val onTabClick: (RenderTag, Int) -> Unit) :
        RecyclerView.ViewHolder(view) {
        private val tagView = view.findViewById<RtkTagTextView>(R.id.renderTagTextView)

        fun bind(tag: RenderTag) {
            val layoutParams = tagView.layoutParams as LinearLayout.LayoutParams
            // The margins are in pixels and are reapplied on every bind.
            layoutParams.setMargins(8, 2, 8, 2)
            tagView.layoutParams = layoutParams

            tagView.text = tag.name
            // Taps on a label that is already selected are ignored, so a repeated tap neither
            // shows nor syncs again.
            tagView.setOnClickListener {
                if (!tagView.isSelected()) {
                    tagView.setSelected()
                    tagView.isSelected = true
                    onTabClick(tag, adapterPosition)
                }
            }
            // Because row views are reused, any row not at the selected index is explicitly
            // unselected.
            if (adapterPosition == selectedTabIndex) {
                if (!tagView.isSelected()) {
                    tagView.setSelected()
                    tagView.isSelected = true
                }
            } else if (tagView.isSelected()) {
                tagView.setUnSelected()
                tagView.isSelected = false
            }
        }
    }

    class RenderTagComparator : DiffUtil.ItemCallback<RenderTag>() {
        override fun areItemsTheSame(oldItem: RenderTag, newItem: RenderTag): Boolean {
            // RenderTag does not override equals, so this compares identity and a rebuilt tag
            // never counts as the same item.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: RenderTag, newItem: RenderTag): Boolean {
            // Only id and name are compared; the type and closures are ignored.
            return oldItem.id == newItem.id && oldItem.name == newItem.name
        }
    }
}
