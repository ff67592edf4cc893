package org.seltelin.app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import org.seltelin.app.data.Specialty

// One filter chip per specialty; tapping a chip selects it, tapping it again clears the filter.
@OptIn(ExperimentalMaterial3Api::class)
internal fun LazyListScope.SpecialtyChipItem(
    items: List<Specialty>,
    specState: MutableState<String?>,
) = items(items) { s ->
    FilterChip(
        selected = (specState.value == s.slug),
        onClick = remember(s) {
            { specState.value = if (specState.value == s.slug) null else s.slug }
        },
        label = { Text(s.label) },
    )
}
