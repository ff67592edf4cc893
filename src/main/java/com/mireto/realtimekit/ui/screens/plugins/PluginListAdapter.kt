/*
 * Shows plugins as a diffed RecyclerView list, where each row has the plugin's name, an icon
 * loaded through Coil and a button whose icon shows whether the plugin is active. Lists arrive
 * through submitList, PluginDiffCallback decides which rows rebind, and onBindViewHolder hands the
 * current plugin to its holder. Button taps are not handled here; they are forwarded with the
 * plugin to the callback given to the constructor.
 */
package com.mireto.realtimekit.ui.screens.plugins

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.mireto.realtimekit.plugins.RtkPlugin
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.view.RtkImageButton

class PluginListAdapter(
    private val onActivatePluginClick: (pluginId: RtkPlugin) -> Unit,
) : ListAdapter<RtkPlugin, PluginListAdapter.PluginViewHolder>(PluginDiffCallback()) {
    override fun onBindViewHolder(
        holder: PluginViewHolder,
        position: Int,
    ) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): PluginViewHolder {
        val view =
            LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.list_item_plugin,
                    parent,
                    false,
                )
        // The holder keeps its own reference to the click callback, so every row reports taps to
        // the same handler.
        return PluginViewHolder(view, onActivatePluginClick)
    }

    inner class PluginViewHolder(
        itemView: View,
        private val onActivatePluginClick: (pluginId: RtkPlugin) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {
        private val nameTextView: TextView = itemView.findViewById(R.id.plugin_text_view_name)
        private val iconImageView: ImageView = itemView.findViewById(R.id.plugin_image_view_icon)
        private val activatePluginImageButton: RtkImageButton =
            itemView.findViewById(R.id.plugin_rtkimagebutton_activate)

        /**
         * Styling is applied once when the holder is created, not on every bind, because the
         * colors do not depend on the plugin.
         */
        init {
            @Suppress("LeakingThis")
            applyDesignTokens(tokens)
        }

        fun applyDesignTokens(designTokens: RtkDesignTokens) {
            activatePluginImageButton.applyDesignTokens(designTokens)
            activatePluginImageButton.backgroundTintList =
                ColorStateList.valueOf(designTokens.colors.brand.shade500)
            activatePluginImageButton.imageTintList =
                ColorStateList.valueOf(designTokens.colors.text.onBackground.shade1000)
        }

        fun bind(plugin: RtkPlugin) {
            nameTextView.text = plugin.name
            val plugIcon = plugin.icon
            // The load runs asynchronously and draws into the ImageView when it finishes.
            Coil.imageLoader(iconImageView.context).enqueue(
                ImageRequest
                    .Builder(iconImageView.context)
                    .data(plugIcon)
                    .target(iconImageView)
                    .build(),
            )
            // The listener is reset on each bind, so a recycled row reports the plugin it now
            // shows rather than an earlier one.
            activatePluginImageButton.setOnClickListener { onActivatePluginClick(plugin) }
            // A close icon marks an active plugin, which a tap will deactivate; the plugin icon
            // marks an inactive one.
            if (plugin.isActive) {
                activatePluginImageButton.setImageResource(R.drawable.ic_close_24)
            } else {
                activatePluginImageButton.setImageResource(R.drawable.ic_plugin_24)
            }
        }
    }
}
