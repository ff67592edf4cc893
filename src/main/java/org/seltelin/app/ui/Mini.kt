package org.seltelin.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object Mini {
    @Composable fun ink(): Color = MaterialTheme.colorScheme.onSurface
    /**
     * The inverse of ink, for content drawn on an ink-coloured background.
     */
    @Composable fun onInk(): Color = MaterialTheme.colorScheme.surface
    @Composable fun bg(): Color = MaterialTheme.colorScheme.surface
    /**
     * Dark theme lifts cards above the surface; light uses the lowest container.
     */
    @Composable fun card(): Color =
        if (isAppDark()) MaterialTheme.colorScheme.surfaceContainer else MaterialTheme.colorScheme.surfaceContainerLowest
    @Composable fun field(): Color = MaterialTheme.colorScheme.surfaceContainerHigh
    @Composable fun muted(): Color = MaterialTheme.colorScheme.onSurfaceVariant
    @Composable fun accent(): Color = MaterialTheme.colorScheme.primary
}
