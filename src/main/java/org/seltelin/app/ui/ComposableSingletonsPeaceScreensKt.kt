/*
 * Holds shared composable lambdas for the peace screens' controls: button contents, a chip label,
 * animated guide text and a back icon. The compact and wide button contents are identical; only
 * the two guide-text variants differ, in size, width and alignment.
 */
package org.seltelin.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Suppress("unused")
object ComposableSingletonsPeaceScreensKt {
    internal val wideFinishButtonText : @Composable RowScope.() -> Unit = @Composable { Text("Terminar") }

    internal val silenceChipLabel : @Composable () -> Unit = @Composable { Text("Silencio") }

    /**
     * The icon has no content description because the text beside it already names the action, and
     * the two leading spaces set the gap after the icon.
     */
    internal val wideStopButtonContent : @Composable RowScope.() -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Stop,
            contentDescription = null
        )
        Text(text = "  Detener")
    }

    internal val compactFinishButtonText : @Composable RowScope.() -> Unit = @Composable { Text("Terminar") }

    internal val compactStopButtonContent : @Composable RowScope.() -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Stop,
            contentDescription = null
        )
        Text(text = "  Detener")
    }

    /**
     * Matches an AnimatedContent content lambda, drawing each target string; the 96 dp minimum
     * height keeps the area from shrinking when a shorter line replaces a longer one.
     */
    internal val compactGuideText : @Composable AnimatedContentScope.(String) -> Unit = @Composable { texto ->
        Text(
            text = texto,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp).heightIn(min = 96.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall
        )
    }

    /**
     * Without the width or centering settings, this text takes only its own width.
     */
    internal val wideGuideText : @Composable AnimatedContentScope.(String) -> Unit = @Composable { texto ->
        Text(
            text = texto,
            modifier = Modifier.heightIn(min = 120.dp),
            style = MaterialTheme.typography.headlineMedium
        )
    }

    /**
     * This icon stands alone, so it carries the label read out by accessibility services.
     */
    internal val backIcon : @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = "Volver"
        )
    }
}
