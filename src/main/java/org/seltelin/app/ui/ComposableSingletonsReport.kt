/*
 * Holds the reporting UI's fixed composable content, a field label and the send and cancel button
 * texts, each created once as an object property.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsReport {
  /**
   * The error color is read from the current MaterialTheme each time this content is composed.
   */
  val sendReportButtonContent: @Composable RowScope.() -> Unit = { Text("Enviar reporte", color = MaterialTheme.colorScheme.error) }

  val whatHappenedLabel: @Composable () -> Unit = { Text("¿Qué pasó?") }

  val cancelButtonContent: @Composable RowScope.() -> Unit = { Text("Cancelar") }
}
