/*
 * Holds single shared composable lambdas that draw the Spanish text of several buttons. Because
 * each is a val in an object, every access returns the same instance.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("unused")
object ComposableSingletonsMoodKt {
    /**
     * Each value is a RowScope extension, so it fits a button content slot that lays out inside a
     * Row.
     */
    internal val findSupportButtonText : @Composable RowScope.() -> Unit = @Composable { Text("Buscar apoyo") }

    internal val breatheButtonText : @Composable RowScope.() -> Unit = @Composable { Text("Respirar") }

    internal val crisisLinesButtonText : @Composable RowScope.() -> Unit = @Composable { Text("Líneas 24 h") }

    internal val breatheTwoMinutesButtonText : @Composable RowScope.() -> Unit = @Composable { Text("Respirar 2 minutos") }

    internal val talkToSomeoneButtonText : @Composable RowScope.() -> Unit = @Composable { Text("Hablar con alguien") }
}
