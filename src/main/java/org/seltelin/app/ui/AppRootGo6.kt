package org.seltelin.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Same as AppRootGo1: binds stack and forward for appRootGo.
 */
internal class AppRootGo6(
    private val stack: SnapshotStateList<Screen>,
    private val forward: MutableState<Boolean>,
) : (Screen) -> Unit {
    override fun invoke(s: Screen) = appRootGo(stack, forward, s)
}
