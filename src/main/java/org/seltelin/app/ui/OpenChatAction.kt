/*
 * A no-argument callback that passes the captured appointment's id to onOpen, usable wherever a
 * plain click handler is expected.
 */
package org.seltelin.app.ui

import org.seltelin.app.data.Appt

internal class OpenChatAction(
    private val onOpen: (String) -> Unit,
    private val appt: Appt
) : () -> Unit {
    override fun invoke() {
        onOpen(appt.id)
    }
}
