/*
 * Callback pair reporting when the join-stage dialog is shown and dismissed; implementers must
 * provide both.
 */
package com.mireto.realtimekit.ui.callbacks

interface RtkJoinStageDialogCallback {
  fun onDialogShown()

  fun onDialogDismissed()
}
