/*
 * Provides a colour palette read from the theme, plus a bottom bar and a side rail for tab
 * navigation. Both navigators draw MiniTab entries through one shared item composable. The tab
 * whose key equals the current Screen is shown as active. A tap calls onSelect only when the key
 * is a Screen. When UiPrefs.glass is set, the bottom bar hands off to the glass bar instead.
 */
package org.seltelin.app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each colour is read from MaterialTheme on every access, so it follows the active colour scheme
 * and can only be read during composition.
 */
object Mini {
    val ink: Color @Composable get() = MaterialTheme.colorScheme.onSurface
    val onInk: Color @Composable get() = MaterialTheme.colorScheme.surface
    val bg: Color @Composable get() = MaterialTheme.colorScheme.surface
    /**
     * Uses surfaceContainer when isAppDark() is true and surfaceContainerLowest otherwise, so card
     * colour differs by theme.
     */
    val card: Color @Composable get() =
        if (isAppDark()) MaterialTheme.colorScheme.surfaceContainer else MaterialTheme.colorScheme.surfaceContainerLowest
    val field: Color @Composable get() = MaterialTheme.colorScheme.surfaceContainerHigh
    val muted: Color @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
    val accent: Color @Composable get() = MaterialTheme.colorScheme.primary
}

/**
 * Barra inferior de la app: una pastilla con las pestañas de [items]. Con el vidrio activado se
 * dibuja la barra de vidrio ([GlassNavBar]) con las mismas pestañas.
 */
@Composable
fun MiniNavBar(items: List<MiniTab>, current: Screen, onSelect: (Screen) -> Unit) {
    if (UiPrefs.glass) {
        // Each MiniTab is copied field by field into a GlassTab. Keys that are not a Screen are
        // dropped on selection. The return stops the pill bar from also being drawn.
        GlassNavBar(items.map { GlassTab(it.key, it.icon, it.label, it.badge) }, current) { k -> (k as? Screen)?.let(onSelect) }
        return
    }
    // navigationBarsPadding keeps the pill above the system navigation bar. The same shape goes to
    // both shadow and clip, so the shadow follows the rounded outline.
    Box(Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 10.dp, vertical = 8.dp)) {
        val shape = MaterialTheme.shapes.extraLarge
        Row(
            Modifier.fillMaxWidth().height(64.dp).shadow(8.dp, shape).clip(shape).background(Mini.card),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Every tab gets weight 1f, so tabs share the width equally; with four items, each
            // takes a quarter of the pill.
            items.forEach { item ->
                Box(Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.Center) {
                    MiniNavItem(item, item.key == current, onSelect)
                }
            }
        }
    }
}

/** Navegación lateral (rail) de 80 dp con las mismas pestañas que [MiniNavBar]. */
@Composable
fun MiniNavRail(items: List<MiniTab>, current: Screen, onSelect: (Screen) -> Unit) {
    // The rail is 80 dp wide and insets itself from both the status and navigation bars. spacedBy
    // with CenterVertically groups the items 8 dp apart in the vertical middle.
    Column(
        Modifier.width(80.dp).fillMaxHeight().background(Mini.card).statusBarsPadding().navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        items.forEach { item -> MiniNavItem(item, item.key == current, onSelect) }
    }
}

// Una pestaña: icono (con insignia si hay badge) sobre una pastilla de acento si está activa,
// y su etiqueta debajo.
@Composable
private fun MiniNavItem(item: MiniTab, active: Boolean, onSelect: (Screen) -> Unit) {
    // Animates between accent and muted whenever active flips; the icon and the label share this
    // colour.
    val tint by animateColorAsState(if (active) Mini.accent else Mini.muted, label = "tab")
    // clip comes before clickable so the touch ripple stays inside the small shape. The padding
    // after clickable lies within the touch area.
    Column(
        Modifier.clip(MaterialTheme.shapes.small).clickable { (item.key as? Screen)?.let(onSelect) }.padding(horizontal = 4.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.size(48.dp, 28.dp).clip(MaterialTheme.shapes.large)
                .background(if (active) Mini.accent.copy(alpha = 0.14f) else Color.Transparent),
            contentAlignment = Alignment.Center,
        ) {
            // Icon takes its default tint from LocalContentColor, so providing tint here colours
            // it without passing the colour directly.
            CompositionLocalProvider(LocalContentColor provides tint) {
                // A badge of zero or less shows the plain icon, with the label as its content
                // description.
                if (item.badge > 0) BadgeIcon(item.icon, item.badge) else Icon(item.icon, item.label)
            }
        }
        // maxLines = 1 keeps a long label on a single line under the icon.
        Text(item.label, color = tint, fontSize = 10.5.sp, fontWeight = if (active) FontWeight.SemiBold else FontWeight.Medium, maxLines = 1)
    }
}
