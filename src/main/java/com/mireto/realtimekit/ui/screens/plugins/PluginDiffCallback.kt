/*
 * Drives list diffing for plugins: two plugins are the same item when their ids match, and their
 * content is unchanged when the active flag matches.
 */
package com.mireto.realtimekit.ui.screens.plugins

import androidx.recyclerview.widget.DiffUtil

import com.mireto.realtimekit.plugins.RtkPlugin

class PluginDiffCallback : DiffUtil.ItemCallback<RtkPlugin>() {
    override fun areItemsTheSame(
        oldItem: RtkPlugin,
        newItem: RtkPlugin,
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: RtkPlugin,
        newItem: RtkPlugin,
    ): Boolean {
        // A changed name or icon alone does not rebind the row.
        return oldItem.isActive == newItem.isActive
    }
}
