package org.seltelin.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import coil.compose.AsyncImage
import org.seltelin.app.data.Pro

// One assist chip per professional; tapping the chip opens that professional.
@OptIn(ExperimentalMaterial3Api::class)
internal fun LazyListScope.ProsAssistChipItem(
    items: List<Pro>,
    onOpen: (Pro) -> Unit
) = items(items) { pro ->
    AssistChip(
        onClick = remember(onOpen, pro) {
            { onOpen(pro) }
        },
        label = {
            Text(
                text = pro.name,
                style = MaterialTheme.typography.labelSmall,
            )
        },
        leadingIcon = {
            AsyncImage(
                model = pro.photoUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(AssistChipDefaults.IconSize)
                    .clip(CircleShape),
            )
        },
    )
}
