/*
 * Shows each GridChildData as a participant video tile. onBindViewHolder sizes the tile as a
 * fraction of the RecyclerView it was created in, chosen by its type, then hands the participant
 * to a PeerVideoViewHolder. onViewRecycled releases that holder so that a reused view starts over.
 * Changes between submitted lists are found with PeerAdapterDiffUtil.
 */
package com.mireto.realtimekit.ui.view.grid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.view.PeerVideoViewHolder
import java.util.Objects

class PeersPageAdapter :
    ListAdapter<GridChildData, PeersPageAdapter.PeerViewHolder>(PeerAdapterDiffUtil()) {
    /**
     * Every item inflates the same layout; only the size set at bind differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_video_peer, parent, false)
        // The RecyclerView is kept so that tile sizes can be computed from its current width and
        // height at bind time.
        return PeerViewHolder(parent, Objects.requireNonNull(view))
    }

    override fun onBindViewHolder(holder: PeerViewHolder, position: Int) {
        val itemView = holder.itemView
        val parent: View = holder.parent
        // Looking up values() by ordinal gives back the item's own type. Each case sets a fixed
        // pixel size from the parent, and integer division truncates: a 1000 px wide parent with a
        // third-width type gives 333 px per tile.
        when (GridViewType.values()[getItem(position).type.ordinal]) {
            GridViewType.FullWidthFullHeight -> {
                itemView.layoutParams = GridLayoutManager.LayoutParams(parent.width, parent.height)
            }
            GridViewType.FullWidthHalfHeight -> {
                itemView.layoutParams = GridLayoutManager.LayoutParams(parent.width, parent.height / 2)
            }
            GridViewType.HalfWidthFullHeight -> {
                itemView.layoutParams = GridLayoutManager.LayoutParams(parent.width / 2, parent.height)
            }
            GridViewType.HalfWidthHalfHeight -> {
                itemView.layoutParams = GridLayoutManager.LayoutParams(parent.width / 2, parent.height / 2)
            }
            GridViewType.HalfWidthThirdHeight -> {
                itemView.layoutParams = GridLayoutManager.LayoutParams(parent.width / 2, parent.height / 3)
            }
            GridViewType.FullWidthThirdHeight -> {
                itemView.layoutParams = GridLayoutManager.LayoutParams(parent.width, parent.height / 3)
            }
            GridViewType.ThirdWidthThirdHeight -> {
                itemView.layoutParams = GridLayoutManager.LayoutParams(parent.width / 3, parent.height / 3)
            }
            GridViewType.ThirdWidthFullHeight -> {
                itemView.layoutParams = GridLayoutManager.LayoutParams(parent.width / 3, parent.height)
            }
            GridViewType.ThirdWidthHalfHeight -> {
                itemView.layoutParams = GridLayoutManager.LayoutParams(parent.width / 3, parent.height / 2)
            }
            GridViewType.FourthWidthFullHeight -> {
                itemView.layoutParams = GridLayoutManager.LayoutParams(parent.width / 4, parent.height)
            }
        }
        // The size is set before binding, so the video view is laid out at its tile size.
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onViewRecycled(holder: PeerViewHolder) {
        super.onViewRecycled(holder)
        // Releasing the video holder on recycle lets the view be rebound to another participant.
        holder.unbind()
    }

    inner class PeerViewHolder(val parent: ViewGroup, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * One PeerVideoViewHolder is created with each item view and reused across binds.
         */
        private val peerVideoViewHolder = PeerVideoViewHolder(itemView)

        private fun refresh(gridChildData: GridChildData) {
            peerVideoViewHolder.refresh(gridChildData.participant)
        }

        fun bind(gridChildData: GridChildData) {
            refresh(gridChildData)
        }

        fun unbind() {
            peerVideoViewHolder.release()
        }
    }
}
