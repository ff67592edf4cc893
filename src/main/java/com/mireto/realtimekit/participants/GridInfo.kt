/*
 * Read-only grid paging snapshot, constructible and copyable only inside the module.
 */
package com.mireto.realtimekit.participants

@ConsistentCopyVisibility
data class GridInfo internal constructor(
    val pageCount: Int,
    val currentPageNumber: Int,
    val isNextPagePossible: Boolean,
    val isPreviousPagePossible: Boolean,
)
