package org.seltelin.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each label lambda is held once in this object and takes no input, so the same instance is reused
 * wherever it fills a RowScope slot.
 */
@Suppress("unused")
object ComposableSingletonsMoodKt {
    internal val `lambda$233191901` : @Composable RowScope.() -> Unit = @Composable { Text("Buscar apoyo") }

    internal val `lambda$_748532545` : @Composable RowScope.() -> Unit = @Composable { Text("Respirar") }

    internal val `lambda$1599534134` : @Composable RowScope.() -> Unit = @Composable { Text("Líneas 24 h") }

    internal val `lambda$_1795974926` : @Composable RowScope.() -> Unit = @Composable { Text("Respirar 2 minutos") }

    internal val `lambda$1101848731` : @Composable RowScope.() -> Unit = @Composable { Text("Hablar con alguien") }
}
