/*
 * Calls Voice.stop whenever the owning effect is disposed.
 */
package org.seltelin.app.ui

import androidx.compose.runtime.DisposableEffectResult

import org.seltelin.app.peace.Voice

internal class VoiceStopOnDispose : DisposableEffectResult {
    override fun dispose() = Voice.stop()
}
