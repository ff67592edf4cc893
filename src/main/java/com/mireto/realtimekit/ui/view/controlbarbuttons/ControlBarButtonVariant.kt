/*
 * Source-only integer constants for how a control bar button is laid out: plain button or
 * horizontal.
 */
package com.mireto.realtimekit.ui.view.controlbarbuttons

import androidx.annotation.IntDef

@IntDef(ControlBarButtonVariant.BUTTON, ControlBarButtonVariant.HORIZONTAL)
@Retention(AnnotationRetention.SOURCE)
annotation class ControlBarButtonVariant {

	companion object {

		const val BUTTON = 0
		const val HORIZONTAL = 1
	}
}
