/*
 * Merges several message lists into one and emits it ordered by timestamp.
 */
package org.seltelin.app.ui

import java.time.Instant
import kotlinx.coroutines.flow.FlowCollector
import org.seltelin.app.data.Msg

internal suspend fun FlowCollector<List<Msg>>.emitSortedMessages(lists: Array<List<Msg>>) {
    // Messages without a timestamp sort last.
    emit(lists.fold(emptyList<Msg>()) { acc, l -> acc + l }
        .sortedBy { it.at ?: Instant.MAX })
}
