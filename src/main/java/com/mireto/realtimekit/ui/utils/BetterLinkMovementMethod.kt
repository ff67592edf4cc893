package com.mireto.realtimekit.ui.utils

/**
 * The served library's class, under the name the chat code imports.
 */
internal typealias BetterLinkMovementMethod = me.saket.bettermovementmethod.BetterLinkMovementMethod
