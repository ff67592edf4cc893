/*
 * Holds a back-arrow icon that is built once and reused in each slot.
 */
package org.seltelin.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableSingletonsCommonKt {
  /**
   * The arrow is auto-mirrored, so it flips in right-to-left layouts.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Volver")
  }
}
