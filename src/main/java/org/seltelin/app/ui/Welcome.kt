/*
 * Builds the full-screen first-run screen: a surface-colored box that swallows touches, a sky band
 * for the current hour drawn first, and a column laid over it with the tinted logo, a greeting,
 * two texts and two full-width buttons that only forward to onStart and onLogin.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

// Bienvenida del primer arranque, a pantalla completa sobre el cielo de la hora. AppRoot marca
// la bienvenida como vista en las dos acciones.
@Composable
fun WelcomeScreen(onStart: () -> Unit, onLogin: () -> Unit) {
    // pointerInput vacío: los toques no pasan a la app que queda debajo.
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface).pointerInput(Unit) {}) {
        // Read once so the sky and the logo tint share one scene; being Compose state, a later
        // Weather.refresh that changes the hour band recomposes both together.
        val scene = Weather.scene
        // Drawn before the column, so the column paints over it; only the band's bottom corners
        // are rounded.
        Sky(scene, Modifier.fillMaxWidth().height(360.dp).clip(RoundedCornerShape(bottomStart = 36.dp, bottomEnd = 36.dp)))
        // Centered at the top and capped at 520dp so text does not stretch on wide screens; the
        // bar insets keep content clear of system bars.
        Column(
            Modifier.align(Alignment.TopCenter).widthIn(max = 520.dp).fillMaxSize()
                .statusBarsPadding().navigationBarsPadding().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // El logo toma el color de letra del cielo.
            MaterialTheme(colorScheme = MaterialTheme.colorScheme.copy(onSurface = skyInk(scene))) { SeltelinLockup(height = 30.dp) }
            // Takes all leftover height, pushing greeting, texts and buttons to the bottom while
            // the logo stays over the sky.
            Spacer(Modifier.weight(1f))
            TwoToneTitle("Hola.", "Aquí vamos a tu ritmo.", 34, Modifier.enterUp(80))
            Text(
                "Encuentra especialistas en salud mental, agenda y habla con ellos, anota cómo llegas cada día y conversa en foros cuidados.",
                Modifier.enterUp(160), style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                "Seltelin no ofrece diagnóstico ni tratamiento y no es un servicio de emergencia.",
                style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(8.dp))
            PillButton("Empezar", Modifier.fillMaxWidth(), onClick = onStart)
            PillButton("Ya tengo cuenta", Modifier.fillMaxWidth(), primary = false, onClick = onLogin)
        }
    }
}
