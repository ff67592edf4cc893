/*
 * Bundles the navigation stack and direction flag into a callable that passes each selected tab to
 * appRootTab.
 */
package org.seltelin.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AppRootTab(
    private val stack: SnapshotStateList<Screen>,
    private val forward: MutableState<Boolean>,
) : (Screen) -> Unit {
    override fun invoke(tab: Screen) = appRootTab(stack, forward, tab)
}
