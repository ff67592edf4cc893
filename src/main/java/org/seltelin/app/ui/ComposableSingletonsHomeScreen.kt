/*
 * Fixed Spanish copy for the home screen, held as top-level composable lambdas so each is built
 * once and the same instance is handed over on every recomposition. Lambdas typed on LazyItemScope
 * serve as lazy-list items, while those on RowScope serve as the content of row-based slots such
 * as button labels.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal val lambdaSectionEsto: @Composable LazyItemScope.() -> Unit =
    @Composable {
        SectionHead(title = "Esto es", accent = "lo tuyo.")
    }

internal val lambdaSectionCamino: @Composable LazyItemScope.() -> Unit =
    @Composable {
        SectionHead(title = "Tu camino.", accent = "Un escalón a la vez.")
    }

internal val lambdaSectionComoLlegas: @Composable LazyItemScope.() -> Unit =
    @Composable {
        SectionHead(title = "¿Cómo llegas", accent = "hoy?")
    }

internal val lambdaSectionPara: @Composable LazyItemScope.() -> Unit =
    @Composable {
        SectionHead(title = "Para", accent = "entenderte.")
        // This explanatory line belongs to the same list item as the heading above it, so both
        // scroll and appear together.
        Text(
            text = "Pequeñas cosas para ponerle nombre a lo que sientes. Solo las ves tú.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

internal val lambdaForosButtonText: @Composable RowScope.() -> Unit =
    @Composable {
        // The arrow is part of the label text itself; no separate icon is added for it.
        Text("En los foros puedes decirlo como es, sin tu nombre si prefieres. Ir a los foros →")
    }

internal val lambdaChangeOrgButtonText: @Composable RowScope.() -> Unit =
    @Composable {
        Text("Firmar en Change.org")
    }

internal val lambdaHeadlinePsicologico: @Composable LazyItemScope.() -> Unit =
    @Composable {
        // Only the top gets 18dp, which sets this headline apart from whatever item comes before
        // it.
        Text(
            text = "Si el problema es psicológico, siempre hay algo que se puede hacer.",
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = 18.dp),
        )
    }

internal val lambdaLabelDiagnostico: @Composable LazyItemScope.() -> Unit =
    @Composable {
        Text(
            text = "Seltelin no ofrece diagnóstico ni tratamiento y no es un servicio de emergencia.",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(vertical = 8.dp),
        )
    }

internal val lambdaVerEspecialistas: @Composable RowScope.() -> Unit =
    @Composable {
        Text("Ver especialistas", fontWeight = FontWeight.SemiBold)
        // Padding is applied before size, so the icon draws at 18dp with a 6dp gap after the text,
        // taking 24dp of width in all. The null description leaves the text as the only label that
        // accessibility services read.
        Icon(Icons.Rounded.Search, contentDescription = null, modifier = Modifier.padding(start = 6.dp).size(18.dp))
    }
