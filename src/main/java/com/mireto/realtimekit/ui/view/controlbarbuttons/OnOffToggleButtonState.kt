/*
 * Camera button states; TOGGLING means a video change is in flight.
 */
package com.mireto.realtimekit.ui.view.controlbarbuttons

internal enum class OnOffToggleButtonState {

	NOT_ALLOWED,
	ON,
	OFF,
	TOGGLING,
}
