/*
 * Streams an appointment's newest message by createdAt into the producer channel, sending null
 * when there are no messages, until the channel closes.
 */
package org.seltelin.app.data

import com.google.firebase.firestore.Query
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<Msg?>.lastMessageProducer(apptId: String) {
    // Snapshot errors and null snapshots are skipped without closing the channel.
    val reg = Repo.db.collection("appointments").document(apptId)
        .collection("messages").orderBy("createdAt", Query.Direction.DESCENDING)
        .limit(1).addSnapshotListener { s, e ->
            if (e == null && s != null) trySend(s.documents.firstOrNull()?.let { with(Repo) { it.toMsg() } })
        }
    // Suspends until the consumer cancels, then removes the Firestore listener.
    awaitClose { reg.remove() }
}
