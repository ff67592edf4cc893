package org.seltelin.app.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Held in an object, so every caller shares one lambda instance.
 */
internal object ComposableSingletonsSky {
  // Box content that draws nothing.
  val emptyBoxContent: @Composable BoxScope.() -> Unit = {
  }
}
