/*
 * Holds fixed composable lambdas that profile screens pass as slot content: button labels, a back
 * icon and a saved-phone message. Each is an object property created once, so every use shares one
 * instance.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsProfileScreens {
  val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Volver") }

  val signInButtonContent: @Composable RowScope.() -> Unit = { Text("Entrar o crear cuenta") }

  val saveButtonContent: @Composable RowScope.() -> Unit = { Text("Guardar") }

  /**
   * The icon has no content description and a fixed 18 dp size; the leading spaces in the text
   * make the gap after it in the row.
   */
  val logoutButtonContent: @Composable RowScope.() -> Unit = {
          Icon(Icons.AutoMirrored.Rounded.Logout,
        null,
        Modifier.size(18.dp))
      ; Text("  Cerrar sesión") }

  val phoneSavedText: @Composable () -> Unit = { Text("Teléfono guardado") }

  val deleteButtonContent: @Composable RowScope.() -> Unit = { Text("Borrar") }
}
