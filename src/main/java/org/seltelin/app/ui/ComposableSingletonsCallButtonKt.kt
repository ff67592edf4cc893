/*
 * Keeps fixed composable button contents for the call and waiting room as lambdas in object
 * fields, so each is built once and reused wherever it is passed. RowScope receivers let them fill
 * Row-based slots such as button content.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Contenidos fijos de los botones de la videollamada y de la sala de espera.
 */
object ComposableSingletonsCallButtonKt {
  /**
   * The icon has a null description because the text beside it names the action, and the leading
   * spaces separate the text from the icon.
   */
  internal val seltelinCallButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Rounded.Videocam, contentDescription = null)
    Text("  Videollamada en Seltelin", fontWeight = FontWeight.SemiBold)
  }

  /**
   * This slot has only an icon, so the icon carries its own description for screen readers.
   */
  internal val leaveWaitingRoomIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Close, contentDescription = "Salir de la sala de espera")
  }

  internal val bookNextSessionButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Rounded.CalendarMonth, contentDescription = null)
    Text("  Agendar mi siguiente sesión", fontWeight = FontWeight.SemiBold)
  }

  internal val rejoinButtonText: @Composable RowScope.() -> Unit = {
    Text("Volver a entrar")
  }

  internal val doneButtonText: @Composable RowScope.() -> Unit = {
    Text("Listo")
  }
}
