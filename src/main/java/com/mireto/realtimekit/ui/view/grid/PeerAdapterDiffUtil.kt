/*
 * Decides how the grid tile list changed. An item is the same item when it has the same
 * participant id. It stays unchanged only while its video and audio flags, tile type and
 * forceRender all match.
 */
package com.mireto.realtimekit.ui.view.grid

import androidx.recyclerview.widget.DiffUtil

internal class PeerAdapterDiffUtil : DiffUtil.ItemCallback<GridChildData>() {
    override fun areContentsTheSame(oldItem: GridChildData, newItem: GridChildData): Boolean {
        return oldItem.participant.id == newItem.participant.id && oldItem.participant.videoEnabled == newItem.participant.videoEnabled && oldItem.participant.audioEnabled == newItem.participant.audioEnabled && oldItem.type.ordinal == newItem.type.ordinal && oldItem.forceRender == newItem.forceRender
    }

    override fun areItemsTheSame(oldItem: GridChildData, newItem: GridChildData): Boolean {
        return oldItem.participant.id == newItem.participant.id
    }
}
