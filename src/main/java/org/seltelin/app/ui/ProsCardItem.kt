package org.seltelin.app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import org.seltelin.app.data.Pro

// One card per professional; tapping the card opens that professional.
internal fun LazyListScope.ProsCardItem(
    items: List<Pro>,
    onOpen: (Pro) -> Unit,
) = items(items) { pro ->
    ProCard(
        pro,
        remember(onOpen, pro) {
            { onOpen(pro) }
        },
    )
}
