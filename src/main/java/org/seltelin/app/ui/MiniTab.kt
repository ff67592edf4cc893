package org.seltelin.app.ui

import androidx.compose.ui.graphics.vector.ImageVector

// Pestaña de la tab bar mini: identificador libre del consumidor ([key]),
// icono, etiqueta y badge.
data class MiniTab(val key: Any, val icon: ImageVector, val label: String, val badge: Int = 0)
