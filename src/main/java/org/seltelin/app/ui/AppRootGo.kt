/*
 * Bundles the navigation stack and direction flag into a callable that passes each requested
 * screen to appRootGo.
 */
package org.seltelin.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AppRootGo(
    private val stack: SnapshotStateList<Screen>,
    private val forward: MutableState<Boolean>,
) : (Screen) -> Unit {
    override fun invoke(s: Screen) = appRootGo(stack, forward, s)
}
