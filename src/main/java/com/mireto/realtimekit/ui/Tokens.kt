package com.mireto.realtimekit.ui

import com.mireto.realtimekit.ui.token.RtkDesignTokens

/**
 * The design tokens every view reads; RealtimeKitUIBuilder.build sets them from
 * RealtimeKitUIInfo.designTokens before the meeting screen starts.
 */
lateinit var tokens: RtkDesignTokens

@JvmName("currentTokens")
fun getTokens(): RtkDesignTokens = tokens
