/*
 * Holds fixed Spanish labels, icons and notices as composable lambdas for tabs, buttons, a cancel
 * dialog and a chat list. Each is a top-level val, so it is created once and every caller gets the
 * same object. The receiver type shows where each one fits: RowScope lambdas fill button rows,
 * plain ones fill title, text or placeholder slots, and LazyItemScope ones become list items.
 * Apart from the theme colors, none of them reads any state.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Chat
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.seltelin.app.R

internal val proximasTabLabel: @Composable () -> Unit = {
  Text("Próximas")
}

internal val historialTabLabel: @Composable () -> Unit = {
  Text("Historial")
}

internal val buscarEspecialistaButtonText: @Composable RowScope.() -> Unit = {
  Text("Buscar especialista")
}

internal val entrarOCrearCuentaButtonText: @Composable RowScope.() -> Unit = {
  Text("Entrar o crear cuenta")
}

/**
 * The leading space in " Chat" is the only gap between the 18 dp icon and the label, since no
 * Spacer is used; the calendar and map buttons follow the same pattern.
 */
internal val filledTonalChatButtonContent: @Composable RowScope.() -> Unit = {
  Icon(Icons.AutoMirrored.Rounded.Chat, null, Modifier.size(18.dp))
  Text(" Chat")
}

internal val whatsAppButtonText: @Composable RowScope.() -> Unit = {
  Text("WhatsApp")
}

internal val agregarAlCalendarioButtonContent: @Composable RowScope.() -> Unit = {
  Icon(Icons.Rounded.CalendarMonth, null, Modifier.size(18.dp))
  Text(" Agregar al calendario")
}

internal val comoLlegarButtonContent: @Composable RowScope.() -> Unit = {
  Icon(Icons.Rounded.Map, null, Modifier.size(18.dp))
  Text(" Cómo llegar")
}

internal val verPerfilButtonText: @Composable RowScope.() -> Unit = {
  Text("Ver perfil")
}

/**
 * This and cancelarCitaTextButtonText show the same text in the error color but are separate
 * objects, so changing one leaves the other as it is.
 */
internal val cancelarCitaErrorTextButtonText: @Composable RowScope.() -> Unit = {
  Text("Cancelar cita", color = MaterialTheme.colorScheme.error)
}

internal val reportarEspecialistaTextButtonText: @Composable RowScope.() -> Unit = {
  Text("Reportar al especialista", color = MaterialTheme.colorScheme.onSurfaceVariant)
}

internal val cancelarCitaTextButtonText: @Composable RowScope.() -> Unit = {
  Text("Cancelar cita", color = MaterialTheme.colorScheme.error)
}

internal val volverTextButtonText: @Composable RowScope.() -> Unit = {
  Text("Volver")
}

internal val cancelarLaCitaQuestion: @Composable () -> Unit = {
  Text("¿Cancelar la cita?")
}

internal val horarioLibreMessage: @Composable () -> Unit = {
  Text("El horario quedará libre para otra persona.")
}

/**
 * Takes the place of messages in the list and pairs a drawable with a hint that chat opens once a
 * specialist confirms an appointment.
 */
internal val chatEmptyArt:
  @Composable (LazyItemScope.() -> Unit) =
{
  EmptyArt(
    R.drawable.art_comunidad,
    "Cuando tu especialista confirme una cita, podrás chatear aquí."
  )
}

/**
 * In the modifier chain, clip comes before background so the fill takes the 12 dp rounded corners,
 * and padding comes last so it insets the text inside the colored box.
 */
internal val chatPrivacyNotice:
  @Composable (LazyItemScope.() -> Unit) =
{
  Text(
    text = "Solo tú y tu especialista ven este chat. Sigue abierto entre sesiones; tu especialista " +
      "responde en su horario. No es un canal de emergencias.",
    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
      .background(MaterialTheme.colorScheme.surfaceContainerHigh).padding(10.dp),
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    fontSize = 12.sp
  )
}

internal val escribeUnMensajeField: @Composable () -> Unit = {
  Text("Escribe un mensaje")
}

/**
 * Unlike the button icons, this icon passes "Enviar" as its content description, so accessibility
 * services can announce the send control, which has no text.
 */
internal val enviarIcon: @Composable () -> Unit = {
  Icon(Icons.AutoMirrored.Rounded.Send, "Enviar")
}
