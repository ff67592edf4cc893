package org.seltelin.app.ui

import android.view.View

import androidx.compose.runtime.DisposableEffectResult

/**
 * Sets keepScreenOn to false on disposal, whatever value it held before.
 */
private class KeepScreenOnDispose(private val view: View) : DisposableEffectResult {
    override fun dispose() { view.keepScreenOn = false }
}
