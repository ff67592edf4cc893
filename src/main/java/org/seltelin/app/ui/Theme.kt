package org.seltelin.app.ui

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat

// Color de marca elegible en Ajustes; se guarda por nombre (UiPrefs.setAccent / valueOf).
// [light] es el tono sobre fondo claro y [dark] el tono sobre fondo oscuro.
enum class Accent(val label: String, val light: Color, val dark: Color) {
    Verde("Verde", Color(0xFF376B57), Color(0xFF9CD3B8)),
    Azul("Azul", Color(0xFF35618E), Color(0xFFA0CAFD)),
    Lavanda("Lavanda", Color(0xFF65558F), Color(0xFFCFBDFE)),
    Coral("Coral", Color(0xFF9A4A3A), Color(0xFFFFB4A4)),
    Ambar("Ámbar", Color(0xFF7C5800), Color(0xFFF5BD48)),
}

// Tema oscuro según UiPrefs.themeMode: "dark", "light" o "system" (sigue al teléfono).
@Composable
fun isAppDark(): Boolean = when (UiPrefs.themeMode) {
    "dark" -> true
    "light" -> false
    else -> isSystemInDarkTheme()
}

// Paleta propia a partir del acento: superficies neutras con un toque del acento.
private fun accentScheme(a: Accent, dark: Boolean): ColorScheme = if (!dark) {
    val surface = Color(0xFFFBFAF7)
    lightColorScheme(
        primary = a.light, onPrimary = Color.White,
        primaryContainer = lerp(Color.White, a.light, 0.20f), onPrimaryContainer = lerp(a.light, Color.Black, 0.55f),
        secondary = lerp(a.light, Color(0xFF5C605E), 0.5f), onSecondary = Color.White,
        secondaryContainer = lerp(Color.White, a.light, 0.12f), onSecondaryContainer = lerp(a.light, Color.Black, 0.6f),
        background = surface, onBackground = Color(0xFF1A1C1B),
        surface = surface, onSurface = Color(0xFF1A1C1B),
        surfaceVariant = lerp(surface, a.light, 0.12f), onSurfaceVariant = Color(0xFF444846),
        surfaceContainerLowest = Color.White,
        surfaceContainerLow = lerp(surface, a.light, 0.04f),
        surfaceContainer = lerp(surface, a.light, 0.06f),
        surfaceContainerHigh = lerp(surface, a.light, 0.09f),
        surfaceContainerHighest = lerp(surface, a.light, 0.12f),
        outline = Color(0xFF747876), outlineVariant = Color(0xFFC4C8C5),
    )
} else {
    val surface = Color(0xFF0E1412)
    darkColorScheme(
        primary = a.dark, onPrimary = lerp(a.dark, Color.Black, 0.7f),
        primaryContainer = lerp(a.light, Color.Black, 0.35f), onPrimaryContainer = lerp(a.dark, Color.White, 0.6f),
        secondary = lerp(a.dark, Color(0xFFC4C8C5), 0.5f), onSecondary = lerp(a.dark, Color.Black, 0.75f),
        secondaryContainer = lerp(surface, a.dark, 0.22f), onSecondaryContainer = lerp(a.dark, Color.White, 0.7f),
        background = surface, onBackground = Color(0xFFE2E3E0),
        surface = surface, onSurface = Color(0xFFE2E3E0),
        surfaceVariant = lerp(surface, a.dark, 0.16f), onSurfaceVariant = Color(0xFFC4C8C5),
        surfaceContainerLowest = lerp(surface, Color.Black, 0.4f),
        surfaceContainerLow = lerp(surface, a.dark, 0.05f),
        surfaceContainer = lerp(surface, a.dark, 0.08f),
        surfaceContainerHigh = lerp(surface, a.dark, 0.12f),
        surfaceContainerHighest = lerp(surface, a.dark, 0.16f),
        outline = Color(0xFF8E9290), outlineVariant = Color(0xFF444846),
    )
}

/**
 * Tema de la app. Aplica las preferencias de apariencia de [UiPrefs]: modo claro/oscuro,
 * color dinámico (Android 12+; si no, el acento), negro puro en oscuro, contraste alto,
 * esquinas redondeadas o rectas, escala de texto y modo calma (sin ondas al tocar).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SeltelinTheme(content: @Composable () -> Unit) {
    val dark = isAppDark()
    val ctx = LocalContext.current
    var scheme = when {
        UiPrefs.dynamic && UiPrefs.supportsDynamic -> if (dark) dynamicDarkColorScheme(ctx) else dynamicLightColorScheme(ctx)
        else -> accentScheme(UiPrefs.accent, dark)
    }
    // Negro puro (OLED): solo en oscuro; las tarjetas quedan apenas por encima del negro.
    if (dark && UiPrefs.amoled) scheme = scheme.copy(
        background = Color.Black, surface = Color.Black, surfaceContainerLowest = Color.Black,
        surfaceContainerLow = lerp(Color.Black, scheme.surfaceContainerLow, 0.5f),
        surfaceContainer = lerp(Color.Black, scheme.surfaceContainer, 0.6f),
        surfaceContainerHigh = lerp(Color.Black, scheme.surfaceContainerHigh, 0.7f),
        surfaceContainerHighest = lerp(Color.Black, scheme.surfaceContainerHighest, 0.8f),
    )
    // Contraste alto: textos secundarios y bordes con el color del texto principal, acento más marcado.
    if (UiPrefs.highContrast) scheme = scheme.copy(
        onSurfaceVariant = scheme.onSurface, outline = scheme.onSurface, outlineVariant = scheme.onSurfaceVariant,
        primary = lerp(scheme.primary, if (dark) Color.White else Color.Black, 0.3f),
    )
    val shapes = if (UiPrefs.roundCorners) Shapes(
        extraSmall = RoundedCornerShape(8.dp), small = RoundedCornerShape(14.dp), medium = RoundedCornerShape(20.dp),
        large = RoundedCornerShape(26.dp), extraLarge = RoundedCornerShape(32.dp),
    ) else Shapes(
        extraSmall = RoundedCornerShape(2.dp), small = RoundedCornerShape(4.dp), medium = RoundedCornerShape(6.dp),
        large = RoundedCornerShape(8.dp), extraLarge = RoundedCornerShape(12.dp),
    )
    // Iconos de las barras del sistema legibles sobre el fondo del tema elegido.
    val view = LocalView.current
    if (!view.isInEditMode) SideEffect {
        (view.context as? Activity)?.window?.let { w ->
            WindowCompat.getInsetsController(w, view).run {
                isAppearanceLightStatusBars = !dark; isAppearanceLightNavigationBars = !dark
            }
        }
    }
    val density = LocalDensity.current
    CompositionLocalProvider(
        LocalDensity provides Density(density.density, density.fontScale * UiPrefs.textScale),
        LocalRippleConfiguration provides if (UiPrefs.calm) null else RippleConfiguration(),
    ) {
        MaterialTheme(colorScheme = scheme, shapes = shapes, content = content)
    }
}
