/*
 * Wraps navigation to one appointment's detail screen as a no-argument callback, holding the
 * navigator and appointment so a row can remember it.
 */
package org.seltelin.app.ui

import org.seltelin.app.data.Appt

internal class OpenApptDetailAction(
    private val go: (Screen) -> Unit,
    private val appt: Appt
) : () -> Unit {
    override fun invoke() {
        go(Screen.ApptDetail(appt.id))
    }
}
