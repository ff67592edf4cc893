/*
 * Holds fixed composable lambdas that each draw one Text label. Because they are vals in an
 * object, every lambda is built once and the same instance is reused on each recomposition.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button and field labels shared by the home screen parts.
internal object ComposableSingletonsHomePartsKt {
  /**
   * The RowScope receiver lets this be passed straight to slots whose content runs in a row, such
   * as a button's content.
   */
  internal val unirse: @Composable() (RowScope.() -> Unit) = {
    Text("Unirse")
  }

  internal val chat: @Composable() (RowScope.() -> Unit) = {
    Text("Chat")
  }

  internal val verEspecialistas: @Composable() (RowScope.() -> Unit) = {
    Text("Ver especialistas")
  }

  internal val guardar: @Composable() (RowScope.() -> Unit) = {
    Text("Guardar")
  }

  internal val cancelar: @Composable() (RowScope.() -> Unit) = {
    Text("Cancelar")
  }

  /**
   * This has no RowScope receiver, so it fits slots that take a plain composable lambda. The
   * backticks do not change the name.
   */
  internal val `antesDeTuCita`: @Composable() (() -> Unit) = {
    Text("Antes de tu cita")
  }

  internal val ejemploDescripcion: @Composable() (() -> Unit) = {
    Text("Ej. Esta semana dorm\u00ed poco, tuve un ataque de p\u00e1nico el martes y quiero hablar de mi trabajo.")
  }

  internal val lineasAyuda24h: @Composable() (RowScope.() -> Unit) = {
    Text("L\u00edneas de ayuda 24 h")
  }

  internal val volverADormir: @Composable() (RowScope.() -> Unit) = {
    Text("Volver a dormir \u00b7 respirar")
  }

  internal val lineas24h: @Composable() (RowScope.() -> Unit) = {
    Text("L\u00edneas 24 h")
  }
}
