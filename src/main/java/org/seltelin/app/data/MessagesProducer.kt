/*
 * Streams all of an appointment's messages, oldest first by createdAt, sending the full list on
 * every snapshot until the channel closes.
 */
package org.seltelin.app.data

import com.google.firebase.firestore.Query
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal

suspend fun ProducerScope<List<Msg>>.messagesProducer(apptId: String) {
    // Snapshot errors are skipped, and the listener keeps running.
    val reg = Repo.db.collection("appointments").document(apptId)
        .collection("messages").orderBy("createdAt", Query.Direction.ASCENDING)
        .addSnapshotListener { s, e ->
            if (e == null && s != null) trySend(s.documents.map { with(Repo) { it.toMsg() } })
        }
    awaitClose { reg.remove() }
}
