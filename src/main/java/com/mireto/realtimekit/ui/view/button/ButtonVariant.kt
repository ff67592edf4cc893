/*
 * Source-only integer constants for the RtkButton variant, which picks which background set
 * applyDesignTokens builds.
 */
package com.mireto.realtimekit.ui.view.button

import androidx.annotation.IntDef

@IntDef(ButtonVariant.PRIMARY, ButtonVariant.SECONDARY, ButtonVariant.DANGER)
@Retention(AnnotationRetention.SOURCE)
annotation class ButtonVariant {

	companion object {

		const val PRIMARY = 0
		const val SECONDARY = 1
		const val DANGER = 3
	}
}
