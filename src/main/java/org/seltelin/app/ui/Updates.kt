/*
 * Decides whether to offer an app update and draws the related UI. UpdatePrompt asks Updates.check
 * for an AppUpdate, compares its versionCode with the one saved under "skipped" in the "updates"
 * preferences, and shows UpdateDialog only for a newer version. Any way of closing the dialog
 * records that version, so it is not offered again. The confirm button passes the update to
 * downloadAndInstall. PlaySoonCard is a separate static card with no state.
 */
package org.seltelin.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.seltelin.app.data.AppUpdate
import org.seltelin.app.data.Repo
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Store
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// «Hay versión nueva» global, como Compose state; null si no hay ninguna más reciente.
object Updates {
    var available by mutableStateOf<AppUpdate?>(null)

    suspend fun check(): AppUpdate? {
        val latest = Repo.latestApp()
        // 85 = código de versión de esta build
        available = if (latest != null && latest.versionCode > 85) latest else null
        return available
    }
}

/** Consulta si hay versión nueva; si el usuario ya la descartó, calla. Sin versión nueva no muestra nada. */
@Composable
fun UpdatePrompt() {
    val ctx = LocalContext.current
    // While this stays null no dialog is composed; it becomes non-null only after the check below
    // passes.
    var upd by remember { mutableStateOf<AppUpdate?>(null) }
    // Keyed on Unit, so the check runs once when the prompt enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // A null result from the check ends the effect and leaves the prompt empty.
        val u = Updates.check() ?: return@LaunchedEffect
        // Mode 0 is Context.MODE_PRIVATE.
        val prefs = ctx.getSharedPreferences("updates", 0)
        // A missing key reads as 0, so any positive versionCode is shown the first time. For
        // example, with skipped = 12 an update with versionCode 12 stays hidden, while one with 13
        // is shown.
        if (prefs.getInt("skipped", 0) >= u.versionCode) return@LaunchedEffect
        upd = u
    }
    upd?.let { u ->
        UpdateDialog(u) {
            // This callback runs on "Ahora no", on an outside tap and after "Descargar e
            // instalar", so every exit stores this versionCode. apply() writes the value
            // asynchronously.
            ctx.getSharedPreferences("updates", 0).edit().putInt("skipped", u.versionCode).apply()
            // Clearing the state removes the dialog on the next recomposition.
            upd = null
        }
    }
}

// ── Diálogo de actualización ──────────────────────────────────────────────────

@Composable
fun UpdateDialog(u: AppUpdate, onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    // The dismiss request, the dismiss button and the confirm button (after starting the download)
    // all call the same onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Outlined.SystemUpdate, null, modifier = Modifier.size(36.dp), tint = MaterialTheme.colorScheme.primary) },
        title = { Text("Nueva versión ${u.versionName}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // A blank title falls back to a generic sentence, so the first line is never
                // empty.
                Text(
                    if (u.title.isNotBlank()) u.title else "Hay mejoras disponibles para la app.",
                    style = MaterialTheme.typography.bodyLarge,
                )
                // Only the first six notes are listed. With nine notes, the last three are
                // dropped.
                u.notes.take(6).forEach { line ->
                    Text("•  $line", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // The size line appears only for a positive sizeMb. A value of 0 or less hides it.
                if (u.sizeMb > 0) Text(
                    "Tamaño: ${u.sizeMb} MB · Se instala encima, sin perder tus datos.",
                    style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    "Pronto en Google Play: estamos en proceso de verificación.",
                    style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary,
                )
            }
        },
        confirmButton = {
            Button(onClick = { downloadAndInstall(ctx, u); onDismiss() }) { Text("Descargar e instalar") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Ahora no") } },
    )
}

// ── Tarjeta curva: Google Play ────────────────────────────────────────────────

@Composable
fun PlaySoonCard() {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.secondaryContainer,
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Icon(Icons.Outlined.Store, null, tint = MaterialTheme.colorScheme.primary)
                // weight(1f) gives this column the width left after the icon, so long text wraps
                // beside the icon instead of pushing past it.
                Column(modifier = Modifier.weight(1f)) {
                    Text("Pronto en Google Play", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    Text(
                        "Estamos en proceso de verificación. Mientras, se instala directo como APK.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

// ── Instalar: abre el enlace de descarga del APK ──────────────────────────────

/** Avisa con un Toast y abre la URL de descarga; al terminar, el usuario toca el archivo para instalar. */
fun downloadAndInstall(ctx: Context, u: AppUpdate) {
    // The long Toast is shown before the URL is opened, so the hint stays on screen while the user
    // leaves the app.
    Toast.makeText(ctx, "Se abrirá la descarga. Al terminar, toca el archivo para instalar.", Toast.LENGTH_LONG).show()
    openUrl(ctx, u.url)
}
