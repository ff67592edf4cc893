package com.mireto.realtimekit.ui.screens.chat

import android.widget.TextView

/** Tag carrying the sender `TextView` and the preview `TextView` of a pinned message row. */
internal data class PinnedRowTag(
  val sender: TextView,
  val preview: TextView,
)
