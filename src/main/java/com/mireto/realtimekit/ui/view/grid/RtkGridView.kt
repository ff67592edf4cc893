package com.mireto.realtimekit.ui.view.grid

/**
 * Grid mode values, compared as plain strings.
 */
private const val MODE_CUSTOM = "custom"
private const val MODE_ACTIVE = "active"
