/*
 * Adds one clickable row per appointment to a lazy list, keyed by id so each row keeps its Compose
 * state when the list changes.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import org.seltelin.app.data.Appt

internal fun LazyListScope.ApptListItem(items: List<Appt>, go: (Screen) -> Unit) {
    items(items, key = { it.id }) { a ->
        val openDetail = remember(go, a) { OpenApptDetailAction(go, a) }
        ApptRow(a, interactive = true, onClick = openDetail)
    }
}
