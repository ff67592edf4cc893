/*
 * Scales dp values by a display density, which is read per view and defaults to 1.
 */
@file:JvmName("UtilsKt")

package com.mireto.realtimekit.ui.utils

import android.view.View

internal fun Float.dpToPx(displayDensity: Float = 1f) = this * displayDensity

internal val View.displayDensity: Float
  get() = context.resources.displayMetrics.density
